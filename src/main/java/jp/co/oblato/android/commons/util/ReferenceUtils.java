/*
 * Null-tolerant helpers that close a Cursor or clear a Reference.
 */
package jp.co.oblato.android.commons.util;

import android.database.Cursor;

import java.lang.ref.Reference;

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
        // The isClosed check skips a cursor that is already closed.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Reference の参照先を手放す。null は何もしない
     */
    public static void release(final Reference<?> reference) {
        if (reference != null) {
            // Only this reference lets go; the object lives on while other references still reach
            // it.
            reference.clear();
        }
    }
}
