/*
 * Package-private creator whose createFromParcel leaves every field read, and so the parcel order,
 * to the FinishEmailVerificationCore constructor.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a FinishEmailVerificationCore from a parcel through its Parcel constructor.
 */
final class FinishEmailVerificationCoreCreator implements Parcelable.Creator<FinishEmailVerificationCore> {

    @Override
    public FinishEmailVerificationCore createFromParcel(final Parcel source) {
        return new FinishEmailVerificationCore(source);
    }

    /**
     * The returned array holds only nulls of the requested size.
     */
    @Override
    public FinishEmailVerificationCore[] newArray(final int size) {
        return new FinishEmailVerificationCore[size];
    }
}
