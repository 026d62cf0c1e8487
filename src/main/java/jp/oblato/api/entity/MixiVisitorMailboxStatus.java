/*
 * Holds a visitor mailbox's unread count and whether it was checked recently, and parcels both as
 * ints. The count comes first and the flag second on both the write and read side.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiVisitorMailboxStatus implements Parcelable {

    /**
     * 未読件数.
     */
    private int mUnreadCount;

    /**
     * 直近で確認したかどうか.
     */
    private boolean mIsRecentlyChecked;

    /**
     * 未読件数を取得.
     *
     * @return 未読件数
     */
    public int getUnreadCount() {
        return mUnreadCount;
    }

    /**
     * 直近で確認したかどうかを取得.
     *
     * @return 直近で確認したかどうか
     */
    public boolean isRecentlyChecked() {
        return mIsRecentlyChecked;
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mUnreadCount);
        // The flag is written as 1 or 0 after the count.
        dest.writeInt(mIsRecentlyChecked ? 1 : 0);
    }

    /**
     * コンストラクタ.
     */
    public MixiVisitorMailboxStatus() {
    }

    /**
     * コンストラクタ.
     *
     * @param unreadCount        未読件数
     * @param isRecentlyChecked 直近で確認したかどうか
     */
    public MixiVisitorMailboxStatus(final int unreadCount, final boolean isRecentlyChecked) {
        // No range check is made, so a negative count is stored as given.
        mUnreadCount = unreadCount;
        mIsRecentlyChecked = isRecentlyChecked;
    }

    /**
     * Parcelを元にしたコンストラクタ.
     */
    public MixiVisitorMailboxStatus(final Parcel source) {
        mUnreadCount = source.readInt();
        // Only exactly 1 reads as true, which matches the 1 or 0 the writer emits. The count must
        // be read first to keep the order of writeToParcel.
        mIsRecentlyChecked = 1 == source.readInt();
    }

    /**
     * Parcelable Creator.
     */
    public static final Creator<MixiVisitorMailboxStatus> CREATOR //
            = new Creator<MixiVisitorMailboxStatus>() {
        @Override
        public MixiVisitorMailboxStatus createFromParcel(final Parcel source) {
            return new MixiVisitorMailboxStatus(source);
        }

        @Override
        public MixiVisitorMailboxStatus[] newArray(final int size) {
            return new MixiVisitorMailboxStatus[size];
        }
    };
}
