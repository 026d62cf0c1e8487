/*
 * Defines the SQLite table feedback_history, with an _id key and at most one row per pair of
 * bbs_id and comment_number. onCreate drops the table and then creates it; onUpgrade only creates
 * it. Field gives each column's name and SQL type and builds the DDL and WHERE fragments.
 */
package jp.oblato.android.app.community.model.dbtable;

import android.database.sqlite.SQLiteDatabase;

import database.DatabaseCallback;

public class FeedbackHistoryTable implements DatabaseCallback {

    public static final int VERSION = 0;
    /**
     * Expands to "CREATE TABLE feedback_history(_id INTEGER PRIMARY KEY NOT NULL,bbs_id NUMERIC
     * NOT NULL,community_id NUMERIC NOT NULL,comment_number INTEGER NOT NULL,updated_at NUMERIC
     * NOT NULL,UNIQUE(bbs_id,comment_number))".
     */
    private static final String CREATE_SQL = "CREATE TABLE " +
            "feedback_history(" +
            Field.ID.toColumnDefinition() + "," +
            Field.BBS_ID.toColumnDefinition() + "," +
            Field.COMMUNITY_ID.toColumnDefinition() + "," +
            Field.COMMENT_NUMBER.toColumnDefinition() + "," +
            Field.UPDATED_AT.toColumnDefinition() + "," +
            "UNIQUE(" + Field.BBS_ID.name + "," +
            Field.COMMENT_NUMBER.name + "))";
    private static final String DROP_SQL = "DROP TABLE feedback_history";

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The drop runs first, so any rows already stored are lost when onCreate runs.
        db.execSQL(DROP_SQL);
        db.execSQL(CREATE_SQL);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db) {
        db.execSQL(CREATE_SQL);
    }

    public enum Field {
        ID("_id", "INTEGER PRIMARY KEY NOT NULL"),
        BBS_ID("bbs_id", "NUMERIC NOT NULL"),
        COMMUNITY_ID("community_id", "NUMERIC NOT NULL"),
        COMMENT_NUMBER("comment_number", "INTEGER NOT NULL"),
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


        /**
         * Builds a placeholder clause such as "bbs_id = ?" for use with bound selection arguments.
         */
        public final String toWhereClause() {
            return new StringBuilder().append(name).append(" = ?").toString();
        }
    }

}
