package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a SetSexCore from a parcel through its Parcel constructor.
 */
final class SetSexCoreCreator implements Parcelable.Creator<SetSexCore> {

    @Override
    public SetSexCore createFromParcel(final Parcel source) {
        return new SetSexCore(source);
    }

    @Override
    public SetSexCore[] newArray(final int size) {
        return new SetSexCore[size];
    }
}
