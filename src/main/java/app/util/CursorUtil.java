package app.util;

import android.database.Cursor;

/**
 * {@link Cursor}に関する汎用Util関数です。
 */
public final class CursorUtil {

    private CursorUtil() {
        /* ignore */
    }

    /**
     * カーソルを閉じます。
     * カーソルがnullの場合、何もしません。
     * @param cursor クローズするカーソル
     */
    public static void closeCursor(final Cursor cursor) {
        // Lets callers close in a finally block without checking whether a cursor was obtained.
        if (cursor != null) {
            cursor.close();
        }
    }

}
