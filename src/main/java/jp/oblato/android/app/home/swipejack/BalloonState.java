/*
 * Stores when the balloon was last shown as epoch milliseconds in a single long, converting to and
 * from a date4j DateTime in the device's default time zone; SwipeJackPreferences serialises it
 * with Gson.
 */
package jp.oblato.android.app.home.swipejack;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import proguard.annotation.KeepClassMembers;

/**
 * 前回バルーンを表示した日時を管理します。
 */
@KeepClassMembers
public class BalloonState {

    /**
     * 前回表示した時間
     */
    private long mBalloonLastShown;

    public DateTime getBalloonLastShown() {
        return DateTime.forInstant(mBalloonLastShown, TimeZone.getDefault());
    }

    public void setBalloonLastShown(DateTime time) {
        mBalloonLastShown = time.getMilliseconds(TimeZone.getDefault());
    }

}
