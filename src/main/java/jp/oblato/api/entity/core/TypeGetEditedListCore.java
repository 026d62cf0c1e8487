/*
 * Carries one page of entries together with next and previous page flags and a total row count,
 * and moves them through an Android Parcel. CREATOR passes the incoming parcel to the Parcel
 * constructor. That constructor has to read in the order writeToParcel writes: both flags, then
 * the count, then the list. Unlike the community entry page above, the count comes before the list
 * here.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.MixiEntryBaseRenderer;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeGetEditedListCore implements Parcelable {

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
     * Leaves flags false, the count 0 and the list null.
     */
    public TypeGetEditedListCore() {}

    public static final Creator<TypeGetEditedListCore> CREATOR = new Creator<TypeGetEditedListCore> () {
        @Override
        public TypeGetEditedListCore createFromParcel(Parcel source) {
            return new TypeGetEditedListCore(source);
        }

        @Override
        public TypeGetEditedListCore[] newArray(int size) {
            return new TypeGetEditedListCore[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags go out as ints: 1 for true, 0 for false.
        dest.writeInt(mHasNext ? 1 : 0);
        dest.writeInt(mHasPrev ? 1 : 0);
        dest.writeInt(mTotalRows);
        dest.writeTypedList(mContents);
    }

    public TypeGetEditedListCore(boolean hasNext, boolean hasPrev, int totalRows,
            List<MixiEntryBaseRenderer> contents) {
        mHasNext = hasNext;
        mHasPrev = hasPrev;
        mTotalRows = totalRows;
        mContents = contents;
    }

    public TypeGetEditedListCore(Parcel source) {
        // A flag reads as true only when the stored int is exactly 1.
        mHasNext = source.readInt() == 1;
        mHasPrev = source.readInt() == 1;
        mTotalRows = source.readInt();
        // Elements are rebuilt through the element type's CREATOR into a new list.
        mContents = source.createTypedArrayList(MixiEntryBaseRenderer.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
