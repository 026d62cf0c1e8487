/*
 * Holds one page of community BBS comment lookup results, with flags for whether earlier and later
 * pages exist and a total row count. It moves this page through Android Parcels. The flags and the
 * count are written before the content list, and the Parcel constructor reads them back in that
 * same order.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.community.MixiTypeLookupResponseV2;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeCommunityBbsCommentCollectionCore implements Parcelable {

    /**
     * The list is stored and returned as the same object. After unparceling it is a new ArrayList
     * built by the element CREATOR, or null if null was written.
     */
    private List<MixiTypeLookupResponseV2> mContent;

    private boolean mHasNext;

    private boolean mHasPrev;

    /**
     * Passed through as given; nothing here checks it against the size of the content list.
     */
    private int mTotalRows;

    public List<MixiTypeLookupResponseV2> getContent() {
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

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Booleans are written as 1 or 0, and only 1 reads back as true.
        parcel.writeInt(mHasNext ? 1 : 0);
        parcel.writeInt(mHasPrev ? 1 : 0);
        parcel.writeInt(mTotalRows);
        parcel.writeTypedList(mContent);
    }

    public TypeCommunityBbsCommentCollectionCore() {
    }

    public TypeCommunityBbsCommentCollectionCore(boolean hasNext, boolean hasPrev, int totalRows, List<MixiTypeLookupResponseV2> content) {
        mHasNext = hasNext;
        mHasPrev = hasPrev;
        mTotalRows = totalRows;
        mContent = content;
    }

    public TypeCommunityBbsCommentCollectionCore(Parcel parcel) {
        mHasNext = parcel.readInt() == 1;
        mHasPrev = parcel.readInt() == 1;
        mTotalRows = parcel.readInt();
        // The list is read last because writeTypedList is the final write. A field added after it
        // must also come after it in writeToParcel.
        mContent = parcel.createTypedArrayList(MixiTypeLookupResponseV2.CREATOR);
    }
    public static final Parcelable.Creator<TypeCommunityBbsCommentCollectionCore> CREATOR = new Parcelable.Creator<TypeCommunityBbsCommentCollectionCore>() {
        public TypeCommunityBbsCommentCollectionCore createFromParcel(Parcel parcel) {
            return new TypeCommunityBbsCommentCollectionCore(parcel);
        }

        public TypeCommunityBbsCommentCollectionCore[] newArray(int size) {
            return new TypeCommunityBbsCommentCollectionCore[size];
        }
    };
}
