/*
 * Parcelable.Creator that Android calls to rebuild MixiBeginIvrVerification objects from parcels
 * and to size typed arrays.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MixiBeginIvrVerification from a parcel through its Parcel constructor.
 */
final class BeginIvrVerificationCreator implements Parcelable.Creator<MixiBeginIvrVerification> {

    @Override
    public MixiBeginIvrVerification createFromParcel(final Parcel source) {
        return new MixiBeginIvrVerification(source);
    }

    @Override
    public MixiBeginIvrVerification[] newArray(final int size) {
        // The new array holds only nulls; the framework fills it one element at a time.
        return new MixiBeginIvrVerification[size];
    }
}
