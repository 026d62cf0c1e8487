package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a SetNicknameCore from a parcel through its Parcel constructor.
 */
final class SetNicknameCoreCreator implements Parcelable.Creator<SetNicknameCore> {

    @Override
    public SetNicknameCore createFromParcel(final Parcel source) {
        return new SetNicknameCore(source);
    }

    @Override
    public SetNicknameCore[] newArray(final int size) {
        return new SetNicknameCore[size];
    }
}
