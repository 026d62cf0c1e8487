/*
 * Rebuilds TwitterAccessTokenResponse objects from a Parcel and sizes arrays of them, as the
 * Parcelable.Creator the platform calls when unparcelling.
 */
package jp.oblato.android.register.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator of {@link TwitterAccessTokenResponse}.
 */
final class TwitterAccessTokenResponseCreator implements Parcelable.Creator<TwitterAccessTokenResponse> {

    @Override
    public TwitterAccessTokenResponse createFromParcel(Parcel source) {
        // Reading the fields is left to the constructor that takes a Parcel.
        return new TwitterAccessTokenResponse(source);
    }

    @Override
    public TwitterAccessTokenResponse[] newArray(int size) {
        return new TwitterAccessTokenResponse[size];
    }
}
