/*
 * Creates and versions the SQLite database profilebackgroundimage.db, whose single table stores
 * one background image URI and update time per member. The Field enum supplies the column names
 * and definitions used both in the CREATE statement and in selection clauses. Any schema version
 * change, upward or downward, drops the table and recreates it empty.
 */
package jp.oblato.android.profile.backgroundimage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ProfileBackgroundimageDatabaseHelper extends SQLiteOpenHelper {
    /** table name */
    private static final String TABLE = "profile_backgroundimage_uri";

    /** Constructor. */
    public ProfileBackgroundimageDatabaseHelper(Context context) {
        // Schema version 1; changing this number triggers onUpgrade or onDowngrade, and both
        // discard every stored row.
        super(context, "profilebackgroundimage.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Expands to CREATE TABLE profile_backgroundimage_uri(_id INTEGER PRIMARY KEY NOT
        // NULL,member_id NUMERIC NOT NULL,updated_at NUMERIC NOT NULL,image_uri TEXT NOT
        // NULL,UNIQUE (member_id)), so a plain insert of a second row for the same member_id
        // fails.
        db.execSQL(createTableSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(dropTableSql);
        db.execSQL(createTableSql);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(dropTableSql);
        db.execSQL(createTableSql);
    }

    /** create table sql for profile_backgroundimage_uri. */
    static final String createTableSql = String.format("CREATE TABLE %s(%s,%s,%s,%s,UNIQUE (%s))",
            TABLE,
            Field.ID.getColumnDefinition(),
            Field.MEMBER_ID.getColumnDefinition(),
            Field.UPDATED_AT.getColumnDefinition(),
            Field.URI.getColumnDefinition(),
            Field.MEMBER_ID.name
    );

    /** drop table sql for profile_backgroundimage_uri. */
    static final String dropTableSql = String.format("DROP TABLE %s", TABLE);

    public enum Field {
        /** _id */
        ID("_id", "INTEGER PRIMARY KEY NOT NULL"),
        /**
         * ユーザID.
         * NOT NULL
         * UNIQUE
         */
        MEMBER_ID("member_id", "NUMERIC NOT NULL"),
        /**
         * 更新日時.
         * NOT NULL
         */
        UPDATED_AT("updated_at", "NUMERIC NOT NULL"),
        /**
         * 背景のURI.
         * NOT NULL
         */
        URI("image_uri", "TEXT NOT NULL"),;

        /** カラム名 */
        public final String name;
        /** カラムの型と制約 */
        public final String type;

        private Field(String name, String type) {
            // The public field name holds the SQL column, so MEMBER_ID.name is member_id, while
            // the enum method name() still returns MEMBER_ID.
            this.name = name;
            this.type = type;
        }

        /**
         * @return Column name + space + type
         */
        public final String getColumnDefinition() {
            return name + " " + type;
        }

        /**
         * @return "EXAMPLE_COLUMN = ?"
         */
        public final String getEqualityClause() {
            // For example MEMBER_ID gives member_id = ?, where the ? is a placeholder bound from a
            // separate selection-argument array.
            return name + " = ?";
        }
    }
}
