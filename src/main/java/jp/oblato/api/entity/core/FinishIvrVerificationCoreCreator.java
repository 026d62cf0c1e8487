/*
 * Package-private creator whose createFromParcel leaves all field reading, and so the parcel
 * order, to the FinishIvrVerificationCore constructor.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a FinishIvrVerificationCore from a parcel through its Parcel constructor.
 */
final class FinishIvrVerificationCoreCreator implements Parcelable.Creator<FinishIvrVerificationCore> {

    @Override
    public FinishIvrVerificationCore createFromParcel(final Parcel source) {
        return new FinishIvrVerificationCore(source);
    }

    /**
     * The returned array holds only nulls of the requested size.
     */
    @Override
    public FinishIvrVerificationCore[] newArray(final int size) {
        return new FinishIvrVerificationCore[size];
    }
}
