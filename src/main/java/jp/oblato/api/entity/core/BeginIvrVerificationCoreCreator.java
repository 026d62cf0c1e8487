/*
 * Package-private creator whose createFromParcel leaves all field reading, and so the parcel
 * order, to the BeginIvrVerificationCore constructor.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a BeginIvrVerificationCore from a parcel through its Parcel constructor.
 */
final class BeginIvrVerificationCoreCreator implements Parcelable.Creator<BeginIvrVerificationCore> {

    @Override
    public BeginIvrVerificationCore createFromParcel(final Parcel source) {
        return new BeginIvrVerificationCore(source);
    }

    /**
     * The returned array holds only nulls of the requested size.
     */
    @Override
    public BeginIvrVerificationCore[] newArray(final int size) {
        return new BeginIvrVerificationCore[size];
    }
}
