package jp.oblato.android.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

/**
 * 日時の表示形式をまとめた static ヘルパ。
 * 時刻の 12/24 時間表記は端末の設定に従う。MixiModule が requestStaticInjection で Context を渡す。
 */
public final class DateFormatter {

    /** Filled when the injector is created; until then times are shown in 24-hour form. */
    @Inject
    private static Context sContext;

    private DateFormatter() {
        // do nothing
    }

    /**
     * 日時を「yyyy/MM/dd(曜日) HH:mm」で返す。
     */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyy/MM/dd(E) " + timePattern(), Locale.JAPAN).format(date);
    }

    /**
     * 日時を「yyyy/MM/dd HH:mm」で返す。
     */
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy/MM/dd " + timePattern(), Locale.JAPAN).format(date);
    }

    /**
     * 日付を「yyyy/MM/dd」で返す。
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).format(date);
    }

    /**
     * @param epochSeconds UNIX 時間 (秒)
     */
    public static String formatDate(long epochSeconds) {
        return formatDate(new Date(epochSeconds * 1000L));
    }

    /**
     * 時刻だけを返す。
     *
     * @param epochSeconds UNIX 時間 (秒)
     */
    public static String formatTime(long epochSeconds) {
        return new SimpleDateFormat(timePattern(), Locale.JAPAN).format(new Date(epochSeconds * 1000L));
    }

    private static String timePattern() {
        final Context context = sContext;
        if (context != null && !android.text.format.DateFormat.is24HourFormat(context)) {
            return "a h:mm";
        }
        return "HH:mm";
    }
}
