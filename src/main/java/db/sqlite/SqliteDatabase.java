/*
 * SQLite database abstraction: transaction begin, success marking and end, queries returning a
 * Cursor (optionally with a CancellationSignal), raw SQL execution and compiled statements.
 */
package db.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;

public interface SqliteDatabase extends Closeable {

    void beginTransaction();
    void setTransactionSuccessful();
    Cursor query(SqliteQuery query);

    void endTransaction();

    void closeDatabase();

    boolean isOpen();

    void execSql(String sql);

    boolean inTransaction();

    SqliteStatement compileStatement(String sql);

    Cursor query(SqliteQuery query, CancellationSignal cancellationSignal);
}
