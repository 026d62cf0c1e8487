/*
 * Generic page of entries with a total row count and previous/next flags, built through a
 * constructor and sent across Parcels. The parcel layout is list, total row, hasPrev, hasNext,
 * with the booleans encoded as 1/0, and the Parcel constructor reads them back in that order.
 * After construction, only the total row count can be changed.
 */
package jp.oblato.api.entity.collection;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.entity.core.TypeFindEntriesCore;

import proguard.annotation.KeepClassMembers;

/**
 * API要求結果Entity格納リストの外側.
 *
 * @param <T>
 *            Entity
 */
@KeepClassMembers
public class MixiEntryCollection2<T extends Parcelable> implements Parcelable {
    /**
     * This wildcard CREATOR always returns MixiEntryCollection2<Parcelable>. The element types
     * come from the class names that writeList recorded, not from T.
     */
    public static final Creator<MixiEntryCollection2<?>> CREATOR =
            new Creator<MixiEntryCollection2<?>>() {
                @Override
                public MixiEntryCollection2<?> createFromParcel(final Parcel source) {
                    return new MixiEntryCollection2<Parcelable>(source);
                }

                @Override
                public MixiEntryCollection2<?>[] newArray(final int size) {
                    return new MixiEntryCollection2<?>[size];
                }
            };
    private List<T> mEntries;
    private boolean mHasNext;
    private boolean mHasPrev;
    private int mTotalRow;

    public MixiEntryCollection2() {
    }

    /**
     * Keeps the caller's list reference. hasPrev and hasNext are fixed here because no setters
     * exist for them.
     */
    public MixiEntryCollection2(final List<T> entries, final int totalRow, final boolean hasPrev,
                                final boolean hasNext) {
        this.mEntries = entries;
        this.mTotalRow = totalRow;
        this.mHasPrev = hasPrev;
        this.mHasNext = hasNext;
    }

    public MixiEntryCollection2(Parcel in) {
        this.mEntries = new ArrayList<>();
        // Elements load with this class's loader, and a list written as null reads back as an
        // empty list.
        in.readList(this.mEntries, this.getClass().getClassLoader());
        this.mTotalRow = in.readInt();
        // Only an int of exactly 1 counts as true, matching the 1/0 that writeToParcel writes.
        this.mHasPrev = in.readInt() == 1;
        this.mHasNext = in.readInt() == 1;
    }

    /**
     * API要求によって得たレスポンスからEntityを一覧として取得します。
     */
    public List<T> getEntries() {
        return this.mEntries;
    }

    /**
     * 最後のページまで表示しているかを取得します。 戻り値が <code>true</code> のときは次ページがあります。 戻り値が <code>false</code> のときは最後のページです。
     */
    public boolean getHasNext() {
        return this.mHasNext;
    }

    /**
     * 最初のページまで表示しているかを取得します。 戻り値が <code>true</code> のときは前ページがあります。 戻り値が <code>false</code> のときは最初のページです。
     */
    public boolean getHasPrev() {
        return this.mHasPrev;
    }

    /**
     * 総行数を取得します。
     */
    public int getTotalRow() {
        return this.mTotalRow;
    }

    /**
     * 総行数を設定します。<br>
     */
    public void setTotalRow(final int totalRow) {
        this.mTotalRow = totalRow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list first; the Parcel constructor depends on this position.
        dest.writeList(this.mEntries);
        dest.writeInt(this.mTotalRow);
        dest.writeInt(this.mHasPrev ? 1 : 0);
        dest.writeInt(this.mHasNext ? 1 : 0);
    }

}
