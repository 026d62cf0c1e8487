/*
 * Supplies the Parcelable.Creator for TypeCommunityCollectionCore. createFromParcel leaves all
 * field reading to that class's Parcel constructor.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a TypeCommunityCollectionCore from a parcel through its Parcel constructor.
 */
final class TypeCommunityCollectionCoreCreator implements Parcelable.Creator<TypeCommunityCollectionCore> {

    @Override
    public TypeCommunityCollectionCore createFromParcel(final Parcel source) {
        return new TypeCommunityCollectionCore(source);
    }

    @Override
    public TypeCommunityCollectionCore[] newArray(final int size) {
        // Allocates a typed array of the requested size for the framework to fill.
        return new TypeCommunityCollectionCore[size];
    }
}
