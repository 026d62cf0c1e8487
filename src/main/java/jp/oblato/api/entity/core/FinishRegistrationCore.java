/*
 * Holds the token set returned when registration finishes: a lifetime in seconds, a refresh token
 * and an access token, parcelled as one int followed by two strings. Both constructors and
 * writeToParcel use that same field order.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMemberNames;

@KeepClassMemberNames
public class FinishRegistrationCore implements Parcelable {
    /** 有効期限(秒) */
    private int mExpiresIn;

    /** リフレッシュトークン */
    private String mRefreshToken;

    /** アクセストークン */
    private String mAccessToken;

    public int getExpiresIn() {
        return mExpiresIn;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * Lifetime stays 0 and both tokens null.
     */
    public FinishRegistrationCore() {
    }

    /**
     * Stores the values as given with no checks; null tokens and zero or negative lifetimes pass
     * through unchanged.
     */
    public FinishRegistrationCore(int expiresIn, String refreshToken, String accessToken) {
        mExpiresIn = expiresIn;
        mRefreshToken = refreshToken;
        mAccessToken = accessToken;
    }

    /**
     * Order is int, refresh, access; e.g. (3600, r, a) written then read yields the same three
     * values, but reading the two strings in swapped order would exchange the tokens.
     */
    public FinishRegistrationCore(Parcel source) {
        mExpiresIn = source.readInt();
        mRefreshToken = source.readString();
        mAccessToken = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mExpiresIn);
        dest.writeString(this.mRefreshToken);
        dest.writeString(this.mAccessToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FinishRegistrationCore> CREATOR =
            new FinishRegistrationCoreCreator();
}
