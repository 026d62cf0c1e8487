/*
 * Holds a twitter4j AccessToken and User and moves them between Android components as a
 * Parcelable, writing each field with Java serialization.
 */
package jp.oblato.android.register.entity;

import android.os.Parcel;
import android.os.Parcelable;

import twitter4j.User;
import twitter4j.auth.AccessToken;

public class TwitterAccessTokenResponse implements Parcelable {
    public static final Creator<TwitterAccessTokenResponse> CREATOR = new TwitterAccessTokenResponseCreator();
    public AccessToken accessToken;
    public User user;

    public static final class Builder {
        public AccessToken accessToken;
        public User user;
    }

    public TwitterAccessTokenResponse(AccessToken accessToken, User user) {
        this.accessToken = accessToken;
        this.user = user;
    }

    public TwitterAccessTokenResponse(Parcel parcel) {
        // Fields must be read in the order writeToParcel writes them, accessToken first and then
        // user, or the casts fail.
        this.accessToken = (AccessToken) parcel.readSerializable();
        this.user = (User) parcel.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Builder only holds the two fields; no build step is shown in this class.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(this.accessToken);
        parcel.writeSerializable(this.user);
    }
}
