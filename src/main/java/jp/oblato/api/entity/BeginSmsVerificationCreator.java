/*
 * Parcelable.Creator that Android uses to unparcel MixiBeginSmsVerification objects and to create
 * typed arrays of them.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MixiBeginSmsVerification from a parcel through its Parcel constructor.
 */
final class BeginSmsVerificationCreator implements Parcelable.Creator<MixiBeginSmsVerification> {

    @Override
    public MixiBeginSmsVerification createFromParcel(final Parcel source) {
        return new MixiBeginSmsVerification(source);
    }

    @Override
    public MixiBeginSmsVerification[] newArray(final int size) {
        // Gives an array of the requested size with every slot null, for the framework to fill.
        return new MixiBeginSmsVerification[size];
    }
}
