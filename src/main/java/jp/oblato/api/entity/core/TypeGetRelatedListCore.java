/*
 * Holds one page of related entries plus next and previous page flags and a total row count, and
 * passes them through an Android Parcel. CREATOR hands the parcel to the Parcel constructor. That
 * constructor reads fields in the order writeToParcel writes them: both flags, then the count,
 * then the list. The two methods must change together, or later fields are read from the wrong
 * position.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.MixiEntryBaseRenderer;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeGetRelatedListCore implements Parcelable {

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
     * Fields stay at their defaults: flags false, count 0, list null.
     */
    public TypeGetRelatedListCore() {}

    public static final Creator<TypeGetRelatedListCore> CREATOR = new Creator<TypeGetRelatedListCore> () {
        @Override
        public TypeGetRelatedListCore createFromParcel(Parcel source) {
            return new TypeGetRelatedListCore(source);
        }

        @Override
        public TypeGetRelatedListCore[] newArray(int size) {
            return new TypeGetRelatedListCore[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // True is written as 1 and false as 0.
        dest.writeInt(mHasNext ? 1 : 0);
        dest.writeInt(mHasPrev ? 1 : 0);
        dest.writeInt(mTotalRows);
        dest.writeTypedList(mContents);
    }

    public TypeGetRelatedListCore(boolean hasNext, boolean hasPrev, int totalRows,
            List<MixiEntryBaseRenderer> contents) {
        mHasNext = hasNext;
        mHasPrev = hasPrev;
        mTotalRows = totalRows;
        mContents = contents;
    }

    public TypeGetRelatedListCore(Parcel source) {
        // Any stored int other than 1 gives false.
        mHasNext = source.readInt() == 1;
        mHasPrev = source.readInt() == 1;
        mTotalRows = source.readInt();
        // Builds a fresh list, one element at a time, through the element type's CREATOR.
        mContents = source.createTypedArrayList(MixiEntryBaseRenderer.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
