/*
 * Binds long, blob, null, string or double values to the numbered parameters of a compiled SQL
 * program.
 */
package db.sqlite;

import java.io.Closeable;

public interface SqliteProgram extends Closeable {

    void bindLong(int i, long laps);

    void bindBlob(int i, byte[] bb);

    void bindNull(int i);

    void bindString(int i, String string);

    void bindDouble(int i, double xp);
}
