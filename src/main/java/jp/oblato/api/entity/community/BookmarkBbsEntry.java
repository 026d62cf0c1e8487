/*
 * Adds read and deleted flags to a subscribed community entry and writes them after the parent's
 * data when parcelled. The flags are nullable Boolean fields, but the getters report an unset
 * value as false.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * コミュニティの一覧-ブックマークの単一エントリ
 */
@KeepClassMembers
public class BookmarkBbsEntry extends CommunitySubscribedEntry implements Parcelable {

    /** 既読有無 */
    private Boolean mIsRead;
    /** 削除有無 */
    private Boolean mIsDeleted;

    /**
     * <p>
     * コンストラクター。
     * </p>
     */
    public BookmarkBbsEntry() {
        super();
    }

    /**
     * 既読有無を取得。
     * 
     * @return 既読有無
     */
    public boolean isRead() {
        // A null field gives false. For example, an entry built with the no-arg constructor has
        // not had setRead called, so it reports false.
        return mIsRead != null ? mIsRead : false;
    }

    /**
     * 既読有無を設定。
     * 
     * @param isRead 既読有無
     */
    public void setRead(final boolean isRead) {
        mIsRead = isRead;
    }

    /**
     * 削除有無を取得。
     * 
     * @return 削除有無
     */
    public boolean isDeleted() {
        return mIsDeleted != null ? mIsDeleted : false;
    }

    /**
     * 削除有無を設定。
     * 
     * @param isDeleted 削除有無
     */
    public void setDeleted(final boolean isDeleted) {
        mIsDeleted = isDeleted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must be written first, because the Parcel constructor calls
        // super(in) before it reads the two flags.
        super.writeToParcel(dest, flags);
        // The getters are written instead of the raw fields, so a null flag is written as 0; after
        // a round trip it comes back as a non-null false.
        dest.writeInt(this.isRead() ? 1 : 0);
        dest.writeInt(this.isDeleted() ? 1 : 0);
    }

    protected BookmarkBbsEntry(Parcel in) {
        super(in);
        // The flags are read in the order they were written, read before deleted, and only 1 gives
        // true.
        this.mIsRead = in.readInt() == 1;
        this.mIsDeleted = in.readInt() == 1;
    }

    public static final Parcelable.Creator<BookmarkBbsEntry> CREATOR = new Parcelable.Creator<BookmarkBbsEntry>() {
        @Override
        public BookmarkBbsEntry createFromParcel(Parcel source) {
            return new BookmarkBbsEntry(source);
        }

        @Override
        public BookmarkBbsEntry[] newArray(int size) {
            return new BookmarkBbsEntry[size];
        }
    };
}
