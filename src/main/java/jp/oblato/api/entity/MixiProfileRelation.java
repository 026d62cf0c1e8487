/*
 * Holds a relation name and its id as two strings, used as a nested Parcelable inside profile
 * introductions. Only the name has a getter; the id is kept so that it survives a trip through a
 * Parcel.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * mixi プロフィール紹介文・続柄エンティティ.
 */
@KeepClassMembers
public class MixiProfileRelation implements Parcelable {
    private String mName;
    private String mId;

    /**
     * コンストラクタ.
     */
    public MixiProfileRelation() {
        super();
    }

    /**
     * コンストラクタ.
     *
     * @param name 続柄名
     * @param id 続柄ID
     */
    public MixiProfileRelation(String name, String id) {
        // Either argument may be null; writeString and readString carry null through unchanged.
        mName = name;
        mId = id;
    }

    /**
     * 続柄の取得.
     *
     * @return 続柄名
     */
    public String getName() {
        return mName;
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name first, then id. The protected Parcel constructor reads them in this same order, so
        // swapping either side would exchange the two strings without any error.
        dest.writeString(mName);
        dest.writeString(mId);
    }

    /**
     * Parcelを元にしたコンストラクタ.
     *
     * @param source Parcel
     */
    protected MixiProfileRelation(Parcel source) {
        mName = source.readString();
        mId = source.readString();
    }

    /**
     * Parcelable Creator.
     */
    public static final Parcelable.Creator<MixiProfileRelation> CREATOR //
            = new Creator<MixiProfileRelation>() {
                @Override
                public MixiProfileRelation createFromParcel(Parcel source) {
                    return new MixiProfileRelation(source);
                }

                @Override
                public MixiProfileRelation[] newArray(int size) {
                    return new MixiProfileRelation[size];
                }
            };
}
