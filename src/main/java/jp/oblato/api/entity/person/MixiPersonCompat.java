/*
 * An interface for a person that exposes an id, a display name and a ProfileImage. It must be
 * Parcelable so that implementations can travel inside other parcels. It nests
 * MixiPersonCollection, a MixiEntityCollection of these persons with its own CREATOR.
 */
package jp.oblato.api.entity.person;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.collection.MixiEntityCollection;

import proguard.annotation.KeepClassMembers;

/**
 * mixi定義のオブジェクトmixi.personのCompat版インターフェース。
 */
@KeepClassMembers
public interface MixiPersonCompat extends Parcelable {

    /**
     * Adds no state. The collection logic and the parcel layout come from MixiEntityCollection.
     */
    @KeepClassMembers
    class MixiPersonCollection extends
                               MixiEntityCollection<MixiPersonCompat> {

        public static final Creator<MixiPersonCollection> CREATOR = new Creator<MixiPersonCollection>() {
            public MixiPersonCollection createFromParcel(final Parcel source) {
                return new MixiPersonCollection(source);
            }

            public MixiPersonCollection[] newArray(final int size) {
                return new MixiPersonCollection[size];
            }
        };

        /**
         * デフォルトコンストラクタ
         */
        public MixiPersonCollection() {}

        /**
         * Parcelableのコンストラクタ
         *
         * @param in 入力ストリーム
         */
        public MixiPersonCollection(final Parcel in) {
            // Used by CREATOR. The superclass reads the elements back from the parcel.
            super(in);
        }

    }

    /**
     * IDを取得する
     *
     * @return ID
     */
    String getId();

    /**
     * 表示名を取得
     *
     * @return 表示名
     */
    String getDisplayName();

    /**
     * プロフィール画像を取得
     *
     * @return プロフィール画像情報
     */
    ProfileImage getProfileImage();

}
