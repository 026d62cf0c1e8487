/*
 * Package-private creator whose createFromParcel leaves all field reading, and so the parcel
 * order, to the FinishSmsVerificationCore constructor.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a FinishSmsVerificationCore from a parcel through its Parcel constructor.
 */
final class FinishSmsVerificationCoreCreator implements Parcelable.Creator<FinishSmsVerificationCore> {

    @Override
    public FinishSmsVerificationCore createFromParcel(final Parcel source) {
        return new FinishSmsVerificationCore(source);
    }

    /**
     * The returned array holds only nulls of the requested size.
     */
    @Override
    public FinishSmsVerificationCore[] newArray(final int size) {
        return new FinishSmsVerificationCore[size];
    }
}
