package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MixiSetPassword from a parcel through its Parcel constructor.
 */
final class MixiSetPasswordCreator implements Parcelable.Creator<MixiSetPassword> {

    @Override
    public MixiSetPassword createFromParcel(final Parcel source) {
        return new MixiSetPassword(source);
    }

    @Override
    public MixiSetPassword[] newArray(final int size) {
        return new MixiSetPassword[size];
    }
}
