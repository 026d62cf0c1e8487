/*
 * Opens the SQLite file "community" and sets up its tables through the DatabaseCallback objects in
 * TABLES, visited in array order. onCreate calls each callback's onUpgrade, onUpgrade calls each
 * callback's onCreate, and the version numbers are not passed on.
 */
package app.community2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import database.DatabaseCallback;

import jp.oblato.android.app.community.model.dbtable.FeedbackHistoryTable;
import jp.oblato.android.app.community.model.dbtable.ReadCountTable;
import jp.oblato.android.app.community.model.dbtable.ScrollPositionTable;

/**
 * SQLite Helper.
 */
public final class CommunityDatabaseHelper extends SQLiteOpenHelper {

    /**
     * データベースファイル名.
     */
    private static final String DATABASE_NAME = "community";

    public static final int VERSION = 0;

    /**
     * {@link DatabaseCallback} のインスタンス配列<br>
     * ここで指定したインスタンスの順にテーブルが作成される. 外部キーなどを利用する場合は順序に注意すること.
     */
    static final DatabaseCallback[] TABLES = {new ReadCountTable(), new FeedbackHistoryTable(), new ScrollPositionTable()};


    public CommunityDatabaseHelper(Context context) {
        // Passes schema version 1 and no cursor factory; SQLiteOpenHelper compares that version
        // with the one stored in the file to decide whether onCreate or onUpgrade runs.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DatabaseCallback callback : TABLES) {
            callback.onUpgrade(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DatabaseCallback callback : TABLES) {
            callback.onCreate(db);
        }
    }
}
