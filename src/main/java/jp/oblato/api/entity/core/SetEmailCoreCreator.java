package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a SetEmailCore from a parcel through its Parcel constructor.
 */
final class SetEmailCoreCreator implements Parcelable.Creator<SetEmailCore> {

    @Override
    public SetEmailCore createFromParcel(final Parcel source) {
        return new SetEmailCore(source);
    }

    @Override
    public SetEmailCore[] newArray(final int size) {
        return new SetEmailCore[size];
    }
}
