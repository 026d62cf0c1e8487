/*
 * Formats and parses timestamps with two shared SimpleDateFormat instances using the pattern
 * yyyy-MM-dd HH:mm:ss, one in UTC and one in the default zone. SimpleDateFormat is not
 * thread-safe, so every use locks on the instance it touches. The offset suffix for local output
 * is computed once at class load from the zone's offset at that moment.
 */
package app.date;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateFormatUtils {
    private static final SimpleDateFormat utcFormat;
    private static final SimpleDateFormat localFormat;
    public static final int localOffsetHours;
    public static final int localOffsetMinutes;

    private DateFormatUtils() {

    }

    public static String formatLocalIso(Date date) {
        SimpleDateFormat simpleDateFormat = localFormat;
        synchronized (simpleDateFormat) {
            String formatted = simpleDateFormat.format(date);
            // Example: an offset of 19800000 ms gives hours 5 and minutes 30, appended as +05:30;
            // -12600000 ms gives -3 and -30, so the sign is '-' and the absolute values print as
            // -03:30.
            return String.format(
                Locale.US,
                "%s%c%02d:%02d",
                formatted.replace(' ', 'T'),
                localOffsetHours < 0 || localOffsetMinutes < 0 ? '-' : '+',
                Math.abs(localOffsetHours),
                Math.abs(localOffsetMinutes)
            );
        }
    }

    public static String formatUtc(Date date) {
        SimpleDateFormat utcFormat = DateFormatUtils.utcFormat;
        synchronized (utcFormat) {
            return utcFormat.format(date);
        }
    }

    public static Date parseUtc(String date) {
        SimpleDateFormat utcFormat = DateFormatUtils.utcFormat;
        synchronized (utcFormat) {
            try {
                return utcFormat.parse(date);
            } catch (ParseException e) {
                Log.e("a", "invalid format to parse date string: ", e);
                // A string that fails to parse is logged and yields null rather than an exception,
                // so callers must check for null.
                return null;
            }
        }
    }

    static {
        utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        localFormat.setTimeZone(TimeZone.getDefault());

        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        localOffsetHours = offset / 3600000;
        localOffsetMinutes = offset % 3600000 / 60 / 1000;

    }
}
