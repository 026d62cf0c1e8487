package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MixiSetBirthday from a parcel through its Parcel constructor.
 */
final class MixiSetBirthdayCreator implements Parcelable.Creator<MixiSetBirthday> {

    @Override
    public MixiSetBirthday createFromParcel(final Parcel source) {
        return new MixiSetBirthday(source);
    }

    @Override
    public MixiSetBirthday[] newArray(final int size) {
        return new MixiSetBirthday[size];
    }
}
