/*
 * Carries three int values for a diary entry and parcels them as three ints in a fixed order: an
 * internet-visibility flag, a page view count and a birthday flag. The two boolean helpers turn
 * the raw flags into true for any non-zero value.
 */
package jp.oblato.api.entity.pelvetra.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * 日記の添付ファイル
 */
@KeepClassMembers
public class DiaryAttachment implements Parcelable {
    private int mIsVisibleFromInternet;
    private int mPageviewCount;
    private int mIsBirthday;

    /**
     * 誕生日かどうか
     * @return 誕生日の場合 0以外。それ以外 0
     */
    public int getIsBirthday() {
        return mIsBirthday;
    }

    /**
     * ネットから日記が閲覧されるかどうか
     * @return ネットから閲覧される場合 0以外、それ以外 0
     */
    public int getIsVisibleFromInternet() {
        return mIsVisibleFromInternet;
    }

    /**
     * ページ閲覧数
     * @return 閲覧数
     */
    public int getPageviewCount() {
        return mPageviewCount;
    }

    /**
     * Any non-zero value counts as true, so both 1 and 2 give true and only 0 gives false.
     * isVisibleFromInternet follows the same rule.
     */
    public boolean isBirthday() {
        return getIsBirthday() != 0;
    }

    public boolean isVisibleFromInternet() {
        return getIsVisibleFromInternet() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes visibility, page views and then birthday. The Parcel constructor reads by position,
     * so a different order there would put each value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mIsVisibleFromInternet);
        dest.writeInt(this.mPageviewCount);
        dest.writeInt(this.mIsBirthday);
    }

    /**
     * Stores the values as given with no check. A negative flag is kept, and the helpers then read
     * it as true.
     */
    public DiaryAttachment(int mIsVisibleFromInternet, int mPageviewCount, int mIsBirthday) {
        this.mIsVisibleFromInternet = mIsVisibleFromInternet;
        this.mPageviewCount = mPageviewCount;
        this.mIsBirthday = mIsBirthday;
    }

    /**
     * Leaves all three values at 0, which the helpers read as not visible and not a birthday.
     */
    public DiaryAttachment() {
    }

    public DiaryAttachment(Parcel in) {
        this.mIsVisibleFromInternet = in.readInt();
        this.mPageviewCount = in.readInt();
        this.mIsBirthday = in.readInt();
    }

    public static final Parcelable.Creator<DiaryAttachment> CREATOR
            = new Parcelable.Creator<DiaryAttachment>() {
        @Override
        public DiaryAttachment createFromParcel(Parcel source) {
            return new DiaryAttachment(source);
        }

        @Override
        public DiaryAttachment[] newArray(int size) {
            return new DiaryAttachment[size];
        }
    };
}
