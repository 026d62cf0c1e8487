/*
 * Manages one SQLite table, event_status, which stores a user branch string for each event name.
 * The schema is built from the Field enum, so column names and types are defined in one place. Any
 * version change, upward or downward, drops the table and creates it again empty, so stored rows
 * are discarded rather than migrated.
 */
package jp.oblato.android.userbranch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class UserBranchDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Each constant pairs a column name with its SQL type. toString returns the bare column name,
     * so constants can be concatenated straight into SQL.
     */
    public enum Field {
        ID("_id", "INTEGER PRIMARY KEY NOT NULL"),
        EVENT("event", "TEXT NOT NULL"),
        USER_BRANCH("user_branch", "TEXT NOT NULL");

        public final String name;
        public final String type;

        Field(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public String getColumnDefinition() {
            return this.name + " " + this.type;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The UNIQUE constraint on event allows at most one row per event; a second row with the same
     * event violates it.
     */
    static final String CREATE_SQL =
            "CREATE TABLE event_status("
                    + Field.ID.getColumnDefinition()
                    + ","
                    + Field.EVENT.getColumnDefinition()
                    + ","
                    + Field.USER_BRANCH.getColumnDefinition()
                    + ",UNIQUE (" + Field.EVENT + "))";

    static final String DROP_SQL = "DROP TABLE event_status";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SQL);
    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_SQL);
        db.execSQL(CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DROP_SQL);
        db.execSQL(CREATE_SQL);
    }

    /**
     * @param name    データベース名
     * @param factory カーソルファクトリー
     * @param version データベースバージョン
     */
    public UserBranchDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

}
