package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MixiSetTelNumber from a parcel through its Parcel constructor.
 */
final class MixiSetTelNumberCreator implements Parcelable.Creator<MixiSetTelNumber> {

    @Override
    public MixiSetTelNumber createFromParcel(final Parcel source) {
        return new MixiSetTelNumber(source);
    }

    @Override
    public MixiSetTelNumber[] newArray(final int size) {
        return new MixiSetTelNumber[size];
    }
}
