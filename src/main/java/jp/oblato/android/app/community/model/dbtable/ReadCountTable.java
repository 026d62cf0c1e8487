/*
 * Defines the SQLite table read_count, which keeps one read count per bbs_id with its community id
 * and an update time. onCreate drops the table and then creates it; onUpgrade only creates it.
 */
package jp.oblato.android.app.community.model.dbtable;

import android.database.sqlite.SQLiteDatabase;

import database.DatabaseCallback;

public class ReadCountTable implements DatabaseCallback {

    public static final int VERSION = 0;
    /**
     * Expands to "CREATE TABLE read_count(_id INTEGER PRIMARY KEY NOT NULL,bbs_id NUMERIC NOT
     * NULL,community_id NUMERIC NOT NULL,read_count INTEGER NOT NULL,updated_at NUMERIC NOT
     * NULL,UNIQUE(bbs_id))".
     */
    private static final String CREATE_SQL = "CREATE TABLE read_count(" +
            Field.ID.toColumnDefinition() + "," +
            Field.BBS_ID.toColumnDefinition() + "," +
            Field.COMMUNITY_ID.toColumnDefinition() + "," +
            Field.READ_COUNT.toColumnDefinition() + "," +
            Field.UPDATED_AT.toColumnDefinition() + "," +
            "UNIQUE(" + Field.BBS_ID.name + "))";
    private static final String DROP_SQL = "DROP TABLE read_count";

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The drop runs first, so any stored counts are lost when onCreate runs.
        db.execSQL(DROP_SQL);
        db.execSQL(CREATE_SQL);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db) {
        db.execSQL(CREATE_SQL);
    }

    /**
     * Each constant pairs a column name with its SQL type; toColumnDefinition joins them with a
     * space, for example "read_count INTEGER NOT NULL".
     */
    public enum Field {
        ID("_id", "INTEGER PRIMARY KEY NOT NULL"),
        BBS_ID("bbs_id", "NUMERIC NOT NULL"),
        COMMUNITY_ID("community_id", "NUMERIC NOT NULL"),
        READ_COUNT("read_count", "INTEGER NOT NULL"),
        UPDATED_AT("updated_at", "NUMERIC NOT NULL");

        public final String name;
        public final String type;

        Field(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public final String toColumnDefinition() {
            return name + " " + type;
        }

    }

}
