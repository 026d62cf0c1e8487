package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MixiSetNickname from a parcel through its Parcel constructor.
 */
final class MixiSetNicknameCreator implements Parcelable.Creator<MixiSetNickname> {

    @Override
    public MixiSetNickname createFromParcel(final Parcel source) {
        return new MixiSetNickname(source);
    }

    @Override
    public MixiSetNickname[] newArray(final int size) {
        return new MixiSetNickname[size];
    }
}
