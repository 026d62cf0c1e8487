package jp.oblato.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ResourceId from a parcel through its package constructor.
 */
final class ResourceIdCreator implements Parcelable.Creator<ResourceId> {

    @Override
    public ResourceId createFromParcel(final Parcel source) {
        return new ResourceId(source, (byte) 0);
    }

    @Override
    public ResourceId[] newArray(final int size) {
        return new ResourceId[size];
    }
}
