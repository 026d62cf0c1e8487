/*
 * Holds the result of an account-attach call, a success flag plus email, nickname, name and id
 * strings, and carries it across Android Parcels. writeToParcel and the Parcel constructor must
 * visit the five fields in the same order. Only the flag, email and nickname have getters.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMemberNames;

@KeepClassMemberNames
public class AttachTwitterAccountCore implements Parcelable {

    private boolean mIsSuccess;
    private String mEmail;
    private String mNickname;
    private String mName;
    private String mId;

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getNickname() {
        return mNickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.mIsSuccess ? (byte) 1 : (byte) 0);
        dest.writeString(this.mEmail);
        dest.writeString(this.mNickname);
        dest.writeString(this.mName);
        dest.writeString(this.mId);
    }

    /**
     * Sets only the flag; the four strings stay null and are written to the Parcel as null
     * strings.
     */
    public AttachTwitterAccountCore(boolean isSuccess) {
        this.mIsSuccess = isSuccess;
    }

    /**
     * Reads in the write order; swapping two lines would, for example, put the nickname into
     * mEmail.
     */
    public AttachTwitterAccountCore(Parcel in) {
        this.mIsSuccess = in.readByte() != 0;
        this.mEmail = in.readString();
        this.mNickname = in.readString();
        this.mName = in.readString();
        this.mId = in.readString();
    }

    /**
     * Android requires this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AttachTwitterAccountCore> CREATOR =
            new AttachTwitterAccountCoreCreator();
}
