package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a TypeBbsEntryCore from a parcel through its Parcel constructor.
 */
final class TypeBbsEntryCoreCreator implements Parcelable.Creator<TypeBbsEntryCore> {

    @Override
    public TypeBbsEntryCore createFromParcel(final Parcel source) {
        return new TypeBbsEntryCore(source);
    }

    @Override
    public TypeBbsEntryCore[] newArray(final int size) {
        return new TypeBbsEntryCore[size];
    }
}
