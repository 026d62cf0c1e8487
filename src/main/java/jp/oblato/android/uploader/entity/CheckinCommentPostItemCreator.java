/*
 * Stateless creator that rebuilds a CheckinCommentPostItem through its Parcel constructor and
 * allocates null-filled arrays of the requested size.
 */
package jp.oblato.android.uploader.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link Parcelable.Creator} of {@link CheckinCommentPostItem}.
 */
final class CheckinCommentPostItemCreator implements Parcelable.Creator<CheckinCommentPostItem> {

    @Override
    public CheckinCommentPostItem createFromParcel(final Parcel source) {
        return new CheckinCommentPostItem(source);
    }

    @Override
    public CheckinCommentPostItem[] newArray(final int size) {
        return new CheckinCommentPostItem[size];
    }
}
