/*
 * Parcelable creator for CheckinMarkerItem. It rebuilds an item through the item's Parcel
 * constructor and allocates arrays of the requested size.
 */
package jp.oblato.android.app.checkin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link CheckinMarkerItem} を Parcel から復元する Creator。
 */
final class CheckinMarkerItemCreator implements Parcelable.Creator<CheckinMarkerItem> {

    @Override
    public CheckinMarkerItem createFromParcel(Parcel source) {
        return new CheckinMarkerItem(source);
    }

    @Override
    public CheckinMarkerItem[] newArray(int size) {
        return new CheckinMarkerItem[size];
    }
}
