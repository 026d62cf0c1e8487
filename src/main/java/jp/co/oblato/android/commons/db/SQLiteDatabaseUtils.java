/*
 * Helper for ending SQLite transactions.
 */
package jp.co.oblato.android.commons.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * SQLiteDatabaseのユーティリティ.
 */
public final class SQLiteDatabaseUtils {

    private SQLiteDatabaseUtils() {
    }

    /**
     * beginTransactionで始めたトランザクションを終える。setTransactionSuccessfulされていなければロールバックされる
     */
    public static void endTransaction(final SQLiteDatabase db) {
        // Call this on the thread that began the transaction, once for each beginTransaction.
        db.endTransaction();
    }
}
