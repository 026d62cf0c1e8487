/*
 * Stateless creator that turns a parcel back into a CheckinPostItem via its Parcel constructor and
 * makes null-filled arrays of the requested size.
 */
package jp.oblato.android.uploader.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link Parcelable.Creator} of {@link CheckinPostItem}.
 */
final class CheckinPostItemCreator implements Parcelable.Creator<CheckinPostItem> {

    @Override
    public CheckinPostItem createFromParcel(final Parcel source) {
        return new CheckinPostItem(source);
    }

    @Override
    public CheckinPostItem[] newArray(final int size) {
        return new CheckinPostItem[size];
    }
}
