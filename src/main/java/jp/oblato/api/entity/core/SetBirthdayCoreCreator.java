package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a SetBirthdayCore from a parcel through its Parcel constructor.
 */
final class SetBirthdayCoreCreator implements Parcelable.Creator<SetBirthdayCore> {

    @Override
    public SetBirthdayCore createFromParcel(final Parcel source) {
        return new SetBirthdayCore(source);
    }

    @Override
    public SetBirthdayCore[] newArray(final int size) {
        return new SetBirthdayCore[size];
    }
}
