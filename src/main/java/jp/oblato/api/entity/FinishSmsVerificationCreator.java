/*
 * Parcelable.Creator through which Android rebuilds MixiFinishSmsVerification objects and makes
 * arrays of the right type.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MixiFinishSmsVerification from a parcel through its Parcel constructor.
 */
final class FinishSmsVerificationCreator implements Parcelable.Creator<MixiFinishSmsVerification> {

    @Override
    public MixiFinishSmsVerification createFromParcel(final Parcel source) {
        return new MixiFinishSmsVerification(source);
    }

    @Override
    public MixiFinishSmsVerification[] newArray(final int size) {
        // Returns an array of nulls of the requested size, for the framework to fill.
        return new MixiFinishSmsVerification[size];
    }
}
