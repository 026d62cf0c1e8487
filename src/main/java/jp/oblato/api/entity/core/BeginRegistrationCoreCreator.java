/*
 * Package-private creator whose createFromParcel leaves all field reading and its order to the
 * BeginRegistrationCore constructor.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a BeginRegistrationCore from a parcel through its Parcel constructor.
 */
final class BeginRegistrationCoreCreator implements Parcelable.Creator<BeginRegistrationCore> {

    @Override
    public BeginRegistrationCore createFromParcel(final Parcel source) {
        return new BeginRegistrationCore(source);
    }

    /**
     * The returned array holds only nulls of the requested size.
     */
    @Override
    public BeginRegistrationCore[] newArray(final int size) {
        return new BeginRegistrationCore[size];
    }
}
