/*
 * Carries one page of community entry results, flags for whether pages exist after and before it,
 * and a total row count, so the result can travel inside an Android Parcel. The platform rebuilds
 * a copy through CREATOR, which hands the parcel to the Parcel constructor. writeToParcel and that
 * constructor must use the same field order: hasNext, hasPrev, content, totalRows.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.community.MixiTypeCommunityEntry;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeFindEntriesCore implements Parcelable {

    private boolean mHasNext;
    private boolean mHasPrev;
    private List<MixiTypeCommunityEntry> mContent;
    private int mTotalRows;

    public List<MixiTypeCommunityEntry> getContent() {
        return mContent;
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
     * Leaves both flags false, the content list null and the row count 0.
     */
    public TypeFindEntriesCore() {}

    public static final Creator<TypeFindEntriesCore> CREATOR = new Creator<TypeFindEntriesCore> () {
        @Override
        public TypeFindEntriesCore createFromParcel(Parcel source) {
            return new TypeFindEntriesCore(source);
        }

        @Override
        public TypeFindEntriesCore[] newArray(int size) {
            return new TypeFindEntriesCore[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as an int: true as 1, false as 0.
        dest.writeInt(mHasNext ? 1 : 0);
        dest.writeInt(mHasPrev ? 1 : 0);
        dest.writeTypedList(mContent);
        dest.writeInt(mTotalRows);
    }

    public TypeFindEntriesCore(boolean hasNext, boolean hasPrev,
            List<MixiTypeCommunityEntry> content, int totalRows) {
        mHasNext = hasNext;
        mHasPrev = hasPrev;
        mContent = content;
        mTotalRows = totalRows;
    }

    public TypeFindEntriesCore(Parcel source) {
        // Only a stored 1 reads back as true, so a written 0 gives false.
        mHasNext = source.readInt() == 1;
        mHasPrev = source.readInt() == 1;
        // The list is rebuilt with the entry type's CREATOR, so the list read back is a new object
        // rather than the one written.
        mContent = source.createTypedArrayList(MixiTypeCommunityEntry.CREATOR);
        mTotalRows = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
