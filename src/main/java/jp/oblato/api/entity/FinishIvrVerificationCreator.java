/*
 * Parcelable.Creator that Android calls to turn parcels back into MixiFinishIvrVerification
 * objects and to make typed arrays.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MixiFinishIvrVerification from a parcel through its Parcel constructor.
 */
final class FinishIvrVerificationCreator implements Parcelable.Creator<MixiFinishIvrVerification> {

    @Override
    public MixiFinishIvrVerification createFromParcel(final Parcel source) {
        return new MixiFinishIvrVerification(source);
    }

    @Override
    public MixiFinishIvrVerification[] newArray(final int size) {
        // The array starts with every element null, and the framework fills it in.
        return new MixiFinishIvrVerification[size];
    }
}
