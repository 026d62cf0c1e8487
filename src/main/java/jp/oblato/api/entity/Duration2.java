/*
 * Holds a start and end time in Unix seconds and tests whether a given Date falls strictly between
 * them.
 */
package jp.oblato.api.entity;

import java.util.Date;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class Duration2 {

    // 開始時間、秒タイプのUNIX時間系。
    private long mStart;
    // 終了時間、秒タイプのUNIX時間系。
    private long mEnd;

    public long getEnd() {
        return mEnd;
    }

    public long getStart() {
        return mStart;
    }

    public boolean isInDuration(final Date date) {
        if (date == null) {
            return false;
        }

        // Date.getTime is in milliseconds, so both bounds are multiplied by 1000 before comparing,
        // and both ends are exclusive. Example: start 100 and end 200 accept 150000 ms but reject
        // 100000 ms.
        final long now = date.getTime();
        final long start = mStart;
        final long end = mEnd;
        // mStartからmEnd間にいればtrue 期間外は false
        return now > start * 1000 && now < end * 1000;
    }

    public void setEndDate(final long end) {
        mEnd = end;
    }

    public void setStartDate(final long start) {
        mStart = start;
    }
}
