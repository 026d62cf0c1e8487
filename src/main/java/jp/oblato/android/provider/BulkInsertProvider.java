/*
 * Base for content providers that insert a whole batch of rows in one SQLite transaction.
 * bulkInsert opens the writable database from the subclass's getDatabaseHelper and hands each row
 * to the subclass's insertRow. It marks the transaction successful only after every row has gone
 * in. It then ends the transaction in the finally block.
 */
package jp.oblato.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import app.database.DatabaseUtils;

public abstract class BulkInsertProvider extends ContentProvider {

    protected abstract Uri insertRow(SQLiteDatabase database, Uri uri, ContentValues values);

    protected abstract SQLiteOpenHelper getDatabaseHelper();

    @Override
    public final int bulkInsert(final Uri uri, final ContentValues[] values) {
        SQLiteDatabase database = null;
        int insertedCount = 0;
        try {
            database = getDatabaseHelper().getWritableDatabase();
            database.beginTransaction();

            // The count is the array length, set before any row is inserted. If insertRow throws
            // partway, the exception propagates and no count is returned.
            insertedCount = values.length;

            for (ContentValues value : values) {
                insertRow(database, uri, value);
            }

            database.setTransactionSuccessful();
        } finally {
            DatabaseUtils.endTransactionQuietly(database);
        }
        return insertedCount;
    }
}
