package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a SetPasswordCore from a parcel through its Parcel constructor.
 */
final class SetPasswordCoreCreator implements Parcelable.Creator<SetPasswordCore> {

    @Override
    public SetPasswordCore createFromParcel(final Parcel source) {
        return new SetPasswordCore(source);
    }

    @Override
    public SetPasswordCore[] newArray(final int size) {
        return new SetPasswordCore[size];
    }
}
