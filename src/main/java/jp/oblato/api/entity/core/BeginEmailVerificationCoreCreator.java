/*
 * Package-private creator whose createFromParcel leaves every field read, and so the parcel order,
 * to the BeginEmailVerificationCore constructor.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a BeginEmailVerificationCore from a parcel through its Parcel constructor.
 */
final class BeginEmailVerificationCoreCreator implements Parcelable.Creator<BeginEmailVerificationCore> {

    @Override
    public BeginEmailVerificationCore createFromParcel(final Parcel source) {
        return new BeginEmailVerificationCore(source);
    }

    /**
     * The returned array holds only nulls of the requested size.
     */
    @Override
    public BeginEmailVerificationCore[] newArray(final int size) {
        return new BeginEmailVerificationCore[size];
    }
}
