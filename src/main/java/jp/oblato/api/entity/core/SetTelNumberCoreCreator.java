package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a SetTelNumberCore from a parcel through its Parcel constructor.
 */
final class SetTelNumberCoreCreator implements Parcelable.Creator<SetTelNumberCore> {

    @Override
    public SetTelNumberCore createFromParcel(final Parcel source) {
        return new SetTelNumberCore(source);
    }

    @Override
    public SetTelNumberCore[] newArray(final int size) {
        return new SetTelNumberCore[size];
    }
}
