/*
 * Represents a written introduction on a profile, with the text, the person who wrote it and a
 * relation object, and passes it between components as a Parcelable. The two nested objects are
 * themselves Parcelables written with writeParcelable. The Parcel constructor must therefore read
 * them back with class loaders that can find those classes, in the same order writeToParcel uses.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * mixi プロフィール紹介文エンティティ.
 */
@KeepClassMembers
public class MixiProfileIntroduction implements Parcelable {
    private MixiProfileRelation mRelation;
    private String mDetails;
    private MixiPerson mFromUser;

    /**
     * コンストラクタ.
     */
    public MixiProfileIntroduction() {
        super();
    }

    /**
     * コンストラクタ.
     *
     * @param relation 続柄
     * @param details 内容
     * @param fromUser 送信者
     */
    public MixiProfileIntroduction(MixiProfileRelation relation, String details,
            MixiPerson fromUser) {
        // References are stored as given, with no null check, so any of the three may be null and
        // will travel through a parcel as null.
        mRelation = relation;
        mDetails = details;
        mFromUser = fromUser;
    }

    /**
     * 内容の取得.
     *
     * @return 内容
     */
    public String getIntroduction() {
        return mDetails;
    }

    /**
     * 紹介主の取得.
     *
     * @return 紹介主
     */
    public MixiPerson getPerson() {
        return mFromUser;
    }

    /**
     * 続柄の取得.
     *
     * @return 続柄
     */
    public MixiProfileRelation getRelation() {
        return mRelation;
    }

    /**
     * 内容の設定.
     *
     * @param details 内容
     */
    public void setDetails(String details) {
        mDetails = details;
    }

    /**
     * 紹介主の設定.
     *
     * @param fromUser 紹介主
     */
    public void setFromUser(MixiPerson fromUser) {
        mFromUser = fromUser;
    }

    /**
     * 続柄の設定.
     *
     * @param relation 続柄
     */
    public void setRelation(MixiProfileRelation relation) {
        mRelation = relation;
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the concrete class name before the object's own data, and writes
        // a null marker when the field is null, so both nested fields may safely be absent here.
        dest.writeParcelable(mRelation, flags);
        dest.writeString(mDetails);
        dest.writeParcelable(mFromUser, flags);
    }

    /**
     * Parcelを元にしたコンストラクタ.
     *
     * @param source Parcel
     */
    public MixiProfileIntroduction(Parcel source) {
        // The class loader resolves the class name stored by writeParcelable, and readParcelable
        // gives null back when a null was written.
        mRelation = source.readParcelable(MixiProfileRelation.class.getClassLoader());
        mDetails = source.readString();
        // Read after the string so that the order of relation, details, sender matches
        // writeToParcel exactly.
        mFromUser = source.readParcelable(MixiPerson.class.getClassLoader());
    }

    /**
     * Parcelable Creator.
     */
    public static final Parcelable.Creator<MixiProfileIntroduction> CREATOR //
            = new Creator<MixiProfileIntroduction>() {
                @Override
                public MixiProfileIntroduction createFromParcel(Parcel source) {
                    return new MixiProfileIntroduction(source);
                }

                @Override
                public MixiProfileIntroduction[] newArray(int size) {
                    return new MixiProfileIntroduction[size];
                }
            };
}
