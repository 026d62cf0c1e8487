/*
 * Lets Android rebuild ParcelableAdChannelContainer objects and arrays from a Parcel. Each object
 * is built by the container's Parcel constructor, which must read fields in the order they were
 * written.
 */
package jp.oblato.android.app.home.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ParcelableAdChannelContainer from a parcel through its Parcel constructor.
 */
final class ParcelableAdChannelContainerCreator implements Parcelable.Creator<ParcelableAdChannelContainer> {

    @Override
    public ParcelableAdChannelContainer createFromParcel(final Parcel source) {
        return new ParcelableAdChannelContainer(source);
    }

    @Override
    public ParcelableAdChannelContainer[] newArray(final int size) {
        return new ParcelableAdChannelContainer[size];
    }
}
