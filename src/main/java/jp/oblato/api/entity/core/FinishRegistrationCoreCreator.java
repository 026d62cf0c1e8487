/*
 * Package-private creator whose createFromParcel leaves all field reading and its order to the
 * FinishRegistrationCore constructor.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a FinishRegistrationCore from a parcel through its Parcel constructor.
 */
final class FinishRegistrationCoreCreator implements Parcelable.Creator<FinishRegistrationCore> {

    @Override
    public FinishRegistrationCore createFromParcel(final Parcel source) {
        return new FinishRegistrationCore(source);
    }

    /**
     * The returned array holds only nulls of the requested size.
     */
    @Override
    public FinishRegistrationCore[] newArray(final int size) {
        return new FinishRegistrationCore[size];
    }
}
