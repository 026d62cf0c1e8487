/*
 * Package-private creator whose createFromParcel hands all field reading, and so the parcel order,
 * to the AttachTwitterAccountCore constructor.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a AttachTwitterAccountCore from a parcel through its Parcel constructor.
 */
final class AttachTwitterAccountCoreCreator implements Parcelable.Creator<AttachTwitterAccountCore> {

    @Override
    public AttachTwitterAccountCore createFromParcel(final Parcel source) {
        return new AttachTwitterAccountCore(source);
    }

    /**
     * The returned array holds only nulls of the requested size.
     */
    @Override
    public AttachTwitterAccountCore[] newArray(final int size) {
        return new AttachTwitterAccountCore[size];
    }
}
