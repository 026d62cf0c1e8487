/*
 * Holds the expiry value and the refresh and access tokens as a Parcelable. No setter or argument
 * constructor is shown, so in this class the fields get values only from a Parcel. Outside that,
 * the no-argument constructor leaves expiry at 0 and both tokens null. The parcel order is the int
 * first, then the refresh token, then the access token.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiFinishRegistration implements Parcelable {

    private int mExpiresIn;
    private String mRefreshToken;
    private String mAccessToken;

    /**
     * Constructor
     */
    public MixiFinishRegistration() {
    }

    /**
     * Get expiresIn
     */
    public int getExpiresIn() {
        return mExpiresIn;
    }

    /**
     * Get refreshToken
     */
    public String getRefreshToken() {
        return mRefreshToken;
    }

    /**
     * Get accessToken
     */
    public String getAccessToken() {
        return mAccessToken;
    }

    public static final Parcelable.Creator<MixiFinishRegistration> CREATOR
            = new Parcelable.Creator<MixiFinishRegistration>() {
        public MixiFinishRegistration createFromParcel(Parcel in) {
            return new MixiFinishRegistration(in);
        }

        public MixiFinishRegistration[] newArray(int size) {
            return new MixiFinishRegistration[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mExpiresIn);
        out.writeString(mRefreshToken);
        out.writeString(mAccessToken);
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping the two readString calls would
     * swap the tokens without any error.
     */
    protected MixiFinishRegistration(Parcel in) {
        mExpiresIn = in.readInt();
        mRefreshToken = in.readString();
        mAccessToken = in.readString();
    }
}
