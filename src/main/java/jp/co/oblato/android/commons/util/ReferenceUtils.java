package jp.co.oblato.android.commons.util;

import android.database.Cursor;

/**
 * 参照 (Cursor など) を片付けるユーティリティ.
 */
public final class ReferenceUtils {

    private ReferenceUtils() {
    }

    /**
     * Cursor を閉じる。null や閉じ済みのものは何もしない
     */
    public static void closeQuietly(final Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
