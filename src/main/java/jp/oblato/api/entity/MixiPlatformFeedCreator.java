package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MixiPlatformFeed from a parcel through its Parcel constructor.
 */
final class MixiPlatformFeedCreator implements Parcelable.Creator<MixiPlatformFeed> {

    @Override
    public MixiPlatformFeed createFromParcel(final Parcel source) {
        return new MixiPlatformFeed(source);
    }

    @Override
    public MixiPlatformFeed[] newArray(final int size) {
        return new MixiPlatformFeed[size];
    }
}
