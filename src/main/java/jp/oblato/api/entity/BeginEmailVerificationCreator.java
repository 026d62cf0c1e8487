/*
 * Parcelable.Creator that Android calls to turn parceled data back into MixiBeginEmailVerification
 * objects and to make typed arrays.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MixiBeginEmailVerification from a parcel through its Parcel constructor.
 */
final class BeginEmailVerificationCreator implements Parcelable.Creator<MixiBeginEmailVerification> {

    @Override
    public MixiBeginEmailVerification createFromParcel(final Parcel source) {
        return new MixiBeginEmailVerification(source);
    }

    @Override
    public MixiBeginEmailVerification[] newArray(final int size) {
        // Returns an array of nulls of the requested length, for the framework to fill.
        return new MixiBeginEmailVerification[size];
    }
}
