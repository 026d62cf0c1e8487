/*
 * Package-private creator whose createFromParcel leaves all field reading, and so the parcel
 * order, to the BeginSmsVerificationCore constructor.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a BeginSmsVerificationCore from a parcel through its Parcel constructor.
 */
final class BeginSmsVerificationCoreCreator implements Parcelable.Creator<BeginSmsVerificationCore> {

    @Override
    public BeginSmsVerificationCore createFromParcel(final Parcel source) {
        return new BeginSmsVerificationCore(source);
    }

    /**
     * The returned array holds only nulls of the requested size.
     */
    @Override
    public BeginSmsVerificationCore[] newArray(final int size) {
        return new BeginSmsVerificationCore[size];
    }
}
