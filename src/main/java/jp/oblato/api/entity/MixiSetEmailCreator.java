package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MixiSetEmail from a parcel through its Parcel constructor.
 */
final class MixiSetEmailCreator implements Parcelable.Creator<MixiSetEmail> {

    @Override
    public MixiSetEmail createFromParcel(final Parcel source) {
        return new MixiSetEmail(source);
    }

    @Override
    public MixiSetEmail[] newArray(final int size) {
        return new MixiSetEmail[size];
    }
}
