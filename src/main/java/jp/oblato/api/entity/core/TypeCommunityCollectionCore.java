/*
 * Holds one page of community entries with next and previous page flags and a total row count, and
 * parcels them in that order; only the entry list has a getter.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;

import proguard.annotation.KeepClassMemberNames;

@KeepClassMemberNames
public class TypeCommunityCollectionCore implements Parcelable {
    /** 次ページが存在するならtrue */
    private boolean mHasNext;

    /** 前ページが存在するならtrue */
    private boolean mHasPrev;

    /** タイムラインアイテムの総数 */
    private int mTotalRows;

    /**
     * May be null; a null list is written as a -1 length and createTypedArrayList then returns
     * null.
     */
    private List<MixiTypeCommunityEntryV2> mContent;

    public List<MixiTypeCommunityEntryV2> getContent() {
        return mContent;
    }

    public TypeCommunityCollectionCore() {
    }

    /**
     * The two flags must be read before mTotalRows and the list, as written; each flag is true
     * only for the int 1.
     */
    public TypeCommunityCollectionCore(Parcel source) {
        mHasNext = source.readInt() == 1;
        mHasPrev = (source.readInt() == 1);
        mTotalRows = source.readInt();
        mContent = source.createTypedArrayList(MixiTypeCommunityEntryV2.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mHasNext ? 1 : 0);
        dest.writeInt(this.mHasPrev ? 1 : 0);
        dest.writeInt(mTotalRows);
        // Writes the list size, then each entry through its own writeToParcel.
        dest.writeTypedList(mContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TypeCommunityCollectionCore> CREATOR =
            new TypeCommunityCollectionCoreCreator();
}
