/*
 * Holds one int constant, NONE, equal to 0; only the class itself can make instances.
 */
package db.sqlite;

public final class SqliteCompat {

    public static final int NONE = 0;

    static {
        new SqliteCompat();
    }

    private SqliteCompat() {
        // Empty
    }

}
