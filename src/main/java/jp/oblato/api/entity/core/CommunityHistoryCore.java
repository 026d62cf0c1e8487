/*
 * Parcelable page of community history entries with sort, field, index and count values, set by
 * the value constructor or from a parcel. The Parcel constructor reads in exactly the order
 * writeToParcel writes, two strings, the typed list, then two ints, so adding a field means
 * changing both in step.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.community.MixiHistoryCommunityEntry;

import proguard.annotation.KeepClassMembers;

/**
 * The community browsing history, one page.
 */
@KeepClassMembers
public class CommunityHistoryCore implements Parcelable {

    private String mSort;
    private String mField;
    private List<MixiHistoryCommunityEntry> mEntrylist;
    private int mIndex;
    private int mCount;

    public CommunityHistoryCore() {
    }

    public CommunityHistoryCore(String sort, String field, List<MixiHistoryCommunityEntry> entrylist, int index, int count) {
        this.mSort = sort;
        this.mField = field;
        this.mEntrylist = entrylist;
        this.mIndex = index;
        this.mCount = count;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CommunityHistoryCore(Parcel in) {
        this.mSort = in.readString();
        this.mField = in.readString();
        // Uses MixiHistoryCommunityEntry.CREATOR, so each element comes back as that class. A null
        // list written by writeTypedList reads back as null.
        this.mEntrylist = in.createTypedArrayList(MixiHistoryCommunityEntry.CREATOR);
        this.mIndex = in.readInt();
        this.mCount = in.readInt();
    }

    public String getSort() {
        return mSort;
    }

    public String getField() {
        return mField;
    }

    /**
     * Returns the stored list itself, and the constructor keeps the caller's list without copying,
     * so changes on either side reach this object and whatever is parcelled later.
     */
    public List<MixiHistoryCommunityEntry> getEntrylist() {
        return mEntrylist;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getCount() {
        return mCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSort);
        dest.writeString(this.mField);
        dest.writeTypedList(this.mEntrylist);
        dest.writeInt(this.mIndex);
        dest.writeInt(this.mCount);
    }
}
