package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * Carries a single message, which may be null. writeString and readString keep null across a
 * parcel.
 */
@KeepClassMembers
public class MixiLoginStatus implements Parcelable {

    private String mLoginContinuationMessage;

    public MixiLoginStatus() {
    }

    public MixiLoginStatus(final String loginContinuationMessage) {
        mLoginContinuationMessage = loginContinuationMessage;
    }

    public String getLoginContinuationMessage() {
        return mLoginContinuationMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Save the state of the object to the parcel.
     * 
     * @param dest The parcel in which the object's state should be saved.
     * @param flags Additional flags for saving state.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mLoginContinuationMessage);
    }

    public static final Creator<MixiLoginStatus> CREATOR = new Creator<MixiLoginStatus>() {
        @Override
        public MixiLoginStatus createFromParcel(final Parcel in) {
            return new MixiLoginStatus(in);
        }

        @Override
        public MixiLoginStatus[] newArray(final int size) {
            return new MixiLoginStatus[size];
        }
    };

    /**
     * Reads the one field written by writeToParcel. Any added field must be written and read in
     * the same order.
     */
    public MixiLoginStatus(final Parcel in) {
        mLoginContinuationMessage = in.readString();
    }

}
