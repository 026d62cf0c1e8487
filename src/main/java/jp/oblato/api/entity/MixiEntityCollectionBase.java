/*
 * Base class for a paged list of parcelable entities: a total row count, flags for whether a
 * previous or next page exists, and the content list. The fields are set only by the Parcel
 * constructor. A subclass supplies the concrete element type and its own CREATOR. The no-arg
 * constructor leaves the count at 0, both flags false and the content null.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of a paged collection of mixi entities.
 *
 * @param <T> element type
 */
public abstract class MixiEntityCollectionBase<T extends Parcelable> implements Parcelable {

    private int mTotalRows;
    private boolean mHasPrev;
    private boolean mHasNext;
    private List<T> mContent;

    /**
     * @return mTotalRows
     */
    public int getTotalRows() {
        return mTotalRows;
    }

    /**
     * @return true if has prev
     */
    public boolean hasPrev() {
        return mHasPrev;
    }

    /**
     * @return true if has next
     */
    public boolean hasNext() {
        return mHasNext;
    }

    /**
     * @return mContent
     */
    public List<T> getContent() {
        return mContent;
    }

    public MixiEntityCollectionBase() {
        // no-op.
    }

    /**
     * The order must match writeToParcel: count, previous flag, next flag, list. The flags were
     * written as serialized Boolean objects and are cast back and unboxed. The list is read with
     * the runtime subclass's class loader, so the element classes must be visible to that loader.
     */
    public MixiEntityCollectionBase(final Parcel source) {
        mTotalRows = source.readInt();
        mHasPrev = (Boolean) source.readSerializable();
        mHasNext = (Boolean) source.readSerializable();
        mContent = new ArrayList<T>();
        source.readList(mContent, getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(mTotalRows);
        out.writeSerializable(mHasPrev);
        out.writeSerializable(mHasNext);
        // writeList stores each element together with its type, so readList can rebuild each
        // Parcelable element by its class name.
        out.writeList(mContent);
    }
}
