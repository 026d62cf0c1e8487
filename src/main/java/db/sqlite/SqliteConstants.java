/*
 * Holds one int constant, NONE, equal to 0; only the class itself can make instances.
 */
package db.sqlite;

public final class SqliteConstants {

    public static final int NONE = 0;

    static {
        new SqliteConstants();
    }

    private SqliteConstants() {
        // Empty
    }
}
