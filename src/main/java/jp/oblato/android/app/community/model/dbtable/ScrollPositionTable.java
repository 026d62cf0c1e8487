/*
 * Defines the SQLite table scroll_position, which keeps one row per bbs_id with a comment number
 * and a scroll offset, plus its community id and an update time. onCreate drops the table and then
 * creates it; onUpgrade only creates it.
 */
package jp.oblato.android.app.community.model.dbtable;

import android.database.sqlite.SQLiteDatabase;

import database.DatabaseCallback;

public class ScrollPositionTable implements DatabaseCallback {

    /**
     * Expands to "CREATE TABLE scroll_position(_id INTEGER PRIMARY KEY NOT NULL,bbs_id NUMERIC NOT
     * NULL,community_id NUMERIC NOT NULL,comment_number INTEGER NOT NULL,scroll_offset INTEGER NOT
     * NULL,updated_at NUMERIC NOT NULL,UNIQUE(bbs_id))".
     */
    private final static String CREATE_SQL = "CREATE TABLE scroll_position(" +
            Field.ID.toColumnDefinition() + "," +
            Field.BBS_ID.toColumnDefinition() + "," +
            Field.COMMUNITY_ID.toColumnDefinition() + "," +
            Field.COMMENT_NUMBER.toColumnDefinition() + "," +
            Field.SCROLL_OFFSET.toColumnDefinition() + "," +
            Field.UPDATED_AT.toColumnDefinition() + "," +
            "UNIQUE(" + Field.BBS_ID.name + "))";
    private final static String DROP_SQL = "DROP TABLE scroll_position";

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The drop runs first, so any saved positions are lost when onCreate runs.
        db.execSQL(DROP_SQL);
        db.execSQL(CREATE_SQL);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db) {
        db.execSQL(CREATE_SQL);
    }

    /**
     * Each constant pairs a column name with its SQL type; for example, toColumnDefinition gives
     * "scroll_offset INTEGER NOT NULL".
     */
    public enum Field {
        ID("_id", "INTEGER PRIMARY KEY NOT NULL"),
        BBS_ID("bbs_id", "NUMERIC NOT NULL"),
        COMMUNITY_ID("community_id", "NUMERIC NOT NULL"),
        COMMENT_NUMBER("comment_number", "INTEGER NOT NULL"),
        SCROLL_OFFSET("scroll_offset", "INTEGER NOT NULL"),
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
