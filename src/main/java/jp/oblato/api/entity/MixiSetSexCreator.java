package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MixiSetSex from a parcel through its Parcel constructor.
 */
final class MixiSetSexCreator implements Parcelable.Creator<MixiSetSex> {

    @Override
    public MixiSetSex createFromParcel(final Parcel source) {
        return new MixiSetSex(source);
    }

    @Override
    public MixiSetSex[] newArray(final int size) {
        return new MixiSetSex[size];
    }
}
