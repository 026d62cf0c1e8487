/*
 * Holds a reaction to a schedule and parcels it as two ints and a long: whether the answer is
 * "going", whether members are being recruited, and a start time. The flags have no boolean
 * helpers, so the 1 and 0 values the getters document are returned as stored.
 */
package jp.oblato.api.entity.pelvetra.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * マイミクからのこの予定に対しての反応
 */
@KeepClassMembers
public class ScheduleAttachment implements Parcelable {
    private int mIsDecide;
    private int mIsRecruit;
    /**
     * Passed through writeLong and readLong unchanged. Its unit is not set anywhere in this class.
     */
    private long mStartDatetime;

    /**
     * 「行く」と回答しているかどうか
     * @return 回答している場合 1。そうでない場合 0
     */
    public int getIsDecide() {
        return mIsDecide;
    }

    /**
     * メンバーを募集しているかどうか
     * @return 募集しているか 1。そうでない場合 0
     */
    public int getIsRecruit() {
        return mIsRecruit;
    }

    /**
     * イベント開始時刻
     * @return 開始時刻
     */
    public long getStartDatetime() {
        return mStartDatetime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes two ints and then a long. The constructor mirrors this exactly, because reading the
     * long as an int or in another position would misalign every value after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mIsDecide);
        dest.writeInt(this.mIsRecruit);
        dest.writeLong(this.mStartDatetime);
    }

    /**
     * All three values start at 0.
     */
    public ScheduleAttachment() {}

    protected ScheduleAttachment(Parcel in) {
        this.mIsDecide = in.readInt();
        this.mIsRecruit = in.readInt();
        this.mStartDatetime = in.readLong();
    }

    public static final Parcelable.Creator<ScheduleAttachment> CREATOR
            = new Parcelable.Creator<ScheduleAttachment>() {
        @Override
        public ScheduleAttachment createFromParcel(Parcel source) {
            return new ScheduleAttachment(source);
        }

        @Override
        public ScheduleAttachment[] newArray(int size) {
            return new ScheduleAttachment[size];
        }
    };
}
