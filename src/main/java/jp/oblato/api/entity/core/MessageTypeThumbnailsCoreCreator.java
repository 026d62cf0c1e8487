/*
 * Supplies the Parcelable.Creator for MessageTypeThumbnailsCore. createFromParcel hands the Parcel
 * to that class's Parcel constructor.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MessageTypeThumbnailsCore from a parcel through its Parcel constructor.
 */
final class MessageTypeThumbnailsCoreCreator implements Parcelable.Creator<MessageTypeThumbnailsCore> {

    @Override
    public MessageTypeThumbnailsCore createFromParcel(final Parcel source) {
        return new MessageTypeThumbnailsCore(source);
    }

    @Override
    public MessageTypeThumbnailsCore[] newArray(final int size) {
        // Only allocates the array. Every slot starts null until the framework fills it.
        return new MessageTypeThumbnailsCore[size];
    }
}
