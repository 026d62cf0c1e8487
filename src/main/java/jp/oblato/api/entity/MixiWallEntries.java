/*
 * Wraps a list of wall entries with a loaded flag that records whether the list has been fetched,
 * and parcels both. The list constructor marks loaded only for a non-null list. setEntries does
 * not touch the flag, so markLoaded must be called separately for that.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MixiWallEntries implements Parcelable {

    private List<MixiWallEntry> entries = null;
    private boolean loaded = false;

    public MixiWallEntries() {
    }

    public MixiWallEntries(final List<MixiWallEntry> entries) {
        if (entries != null) {
            this.entries = entries;
            loaded = true;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public List<MixiWallEntry> getEntries() {
        return entries;
    }

    public void setEntries(final ArrayList<MixiWallEntry> entries) {
        this.entries = entries;
    }

    public void markLoaded() {
        loaded = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The flag goes out as one byte before the list, and the parcel constructor reads them
        // back in the same order.
        dest.writeByte((byte) (loaded ? 1 : 0));
        dest.writeTypedList(entries);
    }

    public MixiWallEntries(final Parcel in) {
        this.loaded = in.readByte() != 0;
        this.entries = in.createTypedArrayList(MixiWallEntry.CREATOR);
    }

    public static final Parcelable.Creator<MixiWallEntries> CREATOR =
            new Parcelable.Creator<MixiWallEntries>() {
                @Override
                public MixiWallEntries createFromParcel(final Parcel source) {
                    return new MixiWallEntries(source);
                }

                @Override
                public MixiWallEntries[] newArray(final int size) {
                    return new MixiWallEntries[size];
                }
            };
}
