/*
 * Holds one page of ranked entries with paging flags and a total row count, and serialises them to
 * and from an Android Parcel. CREATOR delegates to the Parcel constructor, which reads back in the
 * exact order writeToParcel writes: hasNext, hasPrev, totalRows, then the list. Moving any write
 * without moving the matching read would shift every value after it.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.MixiEntryBaseRenderer;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeGetRankedListCore implements Parcelable {

    private boolean mHasNext;
    private boolean mHasPrev;
    private int mTotalRows;
    private List<MixiEntryBaseRenderer> mContents;

    public List<MixiEntryBaseRenderer> getContents() {
        return mContents;
    }

    public boolean getHasNext() {
        return mHasNext;
    }

    public boolean getHasPrev() {
        return mHasPrev;
    }

    public int getTotalRows() {
        return mTotalRows;
    }

    /**
     * All fields keep their defaults: false, false, 0 and null.
     */
    public TypeGetRankedListCore() {}

    public static final Creator<TypeGetRankedListCore> CREATOR = new Creator<TypeGetRankedListCore> () {
        @Override
        public TypeGetRankedListCore createFromParcel(Parcel source) {
            return new TypeGetRankedListCore(source);
        }

        @Override
        public TypeGetRankedListCore[] newArray(int size) {
            return new TypeGetRankedListCore[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is stored as an int, 1 when true and 0 when false.
        dest.writeInt(mHasNext ? 1 : 0);
        dest.writeInt(mHasPrev ? 1 : 0);
        dest.writeInt(mTotalRows);
        dest.writeTypedList(mContents);
    }

    public TypeGetRankedListCore(boolean hasNext, boolean hasPrev, int totalRows,
            List<MixiEntryBaseRenderer> contents) {
        mHasNext = hasNext;
        mHasPrev = hasPrev;
        mTotalRows = totalRows;
        mContents = contents;
    }

    public TypeGetRankedListCore(Parcel source) {
        // Compares against 1, so a stored 0 becomes false.
        mHasNext = source.readInt() == 1;
        mHasPrev = source.readInt() == 1;
        mTotalRows = source.readInt();
        // The typed list is rebuilt through the element type's CREATOR, giving a new list instead
        // of the written instance.
        mContents = source.createTypedArrayList(MixiEntryBaseRenderer.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
