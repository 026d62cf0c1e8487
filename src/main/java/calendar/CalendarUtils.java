/*
 * Truncates an epoch time to midnight of its day in the device's default time zone, so any two
 * times on the same local day give equal Calendar values.
 */
package calendar;

import java.util.Calendar;

/**
 * Calendar の日付計算。
 */
public final class CalendarUtils {

    private CalendarUtils() {
    }

    /**
     * 端末のタイムゾーンで、その時刻の日の 0 時 0 分 0 秒 0 ミリ秒を返す。同じ日の時刻は equals で等しくなる。
     */
    public static Calendar truncateToDay(long timeMillis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
