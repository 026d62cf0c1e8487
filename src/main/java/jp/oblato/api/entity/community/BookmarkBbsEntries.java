/*
 * Holds one page of bookmarked thread entries along with paging data: the total row count, the
 * page size and whether earlier or later pages exist. No setters are declared, so within this
 * class the fields are filled only by the Parcel constructor. writeToParcel and that constructor
 * must handle the five values in the same order, with the two flags stored as 1 or 0 ints.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

/**
 * コミュニティの一覧-ブックマーク
 */
@KeepClassMembers
public class BookmarkBbsEntries implements Parcelable {

    /** 全件数 */
    private int mTotalRow;
    /** 1ページあたりのエントリー数 */
    private int mPerPage;
    /** 前ページの有無 */
    private boolean mHasPrev;
    /** 次ページの有無 */
    private boolean mHasNext;
    /** エントリー一覧 */
    private List<BookmarkBbsEntry> mEntries;

    /**
     * @return 全件数
     */
    public int getTotalRow() {
        return mTotalRow;
    }

    /**
     * @return 1ページあたりのエントリー数
     */
    public int getPerPage() {
        return mPerPage;
    }

    /**
     * @return 前ページの有無
     */
    public boolean hasPrev() {
        return mHasPrev;
    }

    /**
     * @return 次ページの有無
     */
    public boolean hasNext() {
        return mHasNext;
    }

    /**
     * @return エントリー一覧
     */
    public List<BookmarkBbsEntry> getEntries() {
        return mEntries;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mTotalRow);
        dest.writeInt(this.mPerPage);
        dest.writeInt(this.mHasPrev ? 1 : 0);
        dest.writeInt(this.mHasNext ? 1 : 0);
        // writeList stores each entry with its type information, so the reader must supply a class
        // loader instead of a CREATOR.
        dest.writeList(this.mEntries);
    }

    public BookmarkBbsEntries() {
    }

    protected BookmarkBbsEntries(Parcel in) {
        this.mTotalRow = in.readInt();
        this.mPerPage = in.readInt();
        // Only 1 reads as true, which matches the 1 or 0 written above.
        this.mHasPrev = in.readInt() == 1;
        this.mHasNext = in.readInt() == 1;
        // A new list is made before readList fills it, so after unparcelling mEntries is never
        // null, even when it holds no entries.
        this.mEntries = new ArrayList<>();
        in.readList(this.mEntries, BookmarkBbsEntry.class.getClassLoader());
    }

    public static final Parcelable.Creator<BookmarkBbsEntries> CREATOR = new Parcelable.Creator<BookmarkBbsEntries>() {
        @Override
        public BookmarkBbsEntries createFromParcel(Parcel source) {
            return new BookmarkBbsEntries(source);
        }

        @Override
        public BookmarkBbsEntries[] newArray(int size) {
            return new BookmarkBbsEntries[size];
        }
    };
}
