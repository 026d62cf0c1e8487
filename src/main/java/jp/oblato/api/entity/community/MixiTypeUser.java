/*
 * Read-only Parcelable for a user record of three strings: an id, a display name and a profile
 * image URL. In this class, values arrive only through the Parcel constructor, and the no-argument
 * constructor leaves all three null. @KeepClassMembers keeps the fields from being removed or
 * renamed by ProGuard.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * イベントの作成者などのユーザー情報のモデル
 */
@KeepClassMembers
public class MixiTypeUser implements Parcelable {

    /** ユーザーID */
    private String mId;

    /** ニックネーム */
    private String mDisplayName;

    /** プロフィール画像URL */
    private String mProfileImage;

    public MixiTypeUser() {
    }

    /**
     * Reads the id, the display name and then the profile image, matching writeToParcel.
     * readString gives back null where null was written, so unset fields stay null after a round
     * trip.
     */
    protected MixiTypeUser(Parcel in) {
        mId = in.readString();
        mDisplayName = in.readString();
        mProfileImage = in.readString();
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getProfileImage() {
        return mProfileImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mDisplayName);
        dest.writeString(mProfileImage);
    }

    public static final Parcelable.Creator<MixiTypeUser> CREATOR = new Parcelable.Creator<MixiTypeUser>() {
        @Override
        public MixiTypeUser createFromParcel(Parcel in) {
            return new MixiTypeUser(in);
        }

        @Override
        public MixiTypeUser[] newArray(int size) {
            return new MixiTypeUser[size];
        }
    };
}
