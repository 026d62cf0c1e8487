/*
 * Parcelable.Creator through which Android restores MixiFinishEmailVerification objects from
 * parcels and makes typed arrays for them.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MixiFinishEmailVerification from a parcel through its Parcel constructor.
 */
final class FinishEmailVerificationCreator implements Parcelable.Creator<MixiFinishEmailVerification> {

    @Override
    public MixiFinishEmailVerification createFromParcel(final Parcel source) {
        return new MixiFinishEmailVerification(source);
    }

    @Override
    public MixiFinishEmailVerification[] newArray(final int size) {
        // Returns a null-filled array of the given length, for the framework to fill.
        return new MixiFinishEmailVerification[size];
    }
}
