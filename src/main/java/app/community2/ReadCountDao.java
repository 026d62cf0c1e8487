/*
 * Stores and reads one read count per bbs ID in the read_count table. RoboGuice injects the
 * Context, and @ContextSingleton gives one instance per Context. getReadCount opens a writable
 * database, reads the first matching row and returns -1 when there is no row or the query fails,
 * so callers must tell -1 apart from a stored 0; saveReadCount writes the count with the community
 * ID and current time.
 */
package app.community2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import javax.inject.Inject;

import app.home.ComponentFactory;
import app.util.CursorUtil;

import jp.oblato.android.app.community.model.dbtable.ReadCountTable;

import roboguice.inject.ContextSingleton;

/**
 * 既読数の永続化を行う
 */
@ContextSingleton
public class ReadCountDao {
    private final Context context;

    @Inject
    public ReadCountDao(Context context) {
        this.context = context;
    }

    private static int queryReadCount(SQLiteDatabase db, String bbsId) {
        final String tableName = "read_count";
        final String[] columns = {
            ReadCountTable.Field.BBS_ID.name,
            ReadCountTable.Field.COMMUNITY_ID.name,
            ReadCountTable.Field.READ_COUNT.name
        };
        // The clause ends in a ? placeholder that whereArgs binds to bbsId.
        final String where = ComponentFactory.appendTwo(new StringBuilder(), ReadCountTable.Field.BBS_ID.name, " = ?");
        final String[] whereArgs = {bbsId};
        // Only the first matching row is fetched, so if several rows share a bbs ID the others are
        // never read.
        final String limit = "1";
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, columns, where, whereArgs, null, null, null, limit);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                ReadCountRow readCountRow = new ReadCountRow(cursor);
                return readCountRow.getReadCount();
            }
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            CursorUtil.closeCursor(cursor);
        }
        // no stored read count
        return -1;
    }

    /**
     * 既読数を取得する
     *
     * @param bbsId bbsId
     * @return 既読数
     */
    public int getReadCount(String bbsId) {
        try (SQLiteDatabase db = new CommunityDatabaseHelper(context).getWritableDatabase()) {
            return queryReadCount(db, bbsId);
        }
    }

    /**
     * 既読数を保存する
     *
     * @param readCount               既読数
     * @param bbsId                   bbsId
     * @param mergedCommunityId 実コミュニティID
     */
    public void saveReadCount(int readCount, String bbsId, String mergedCommunityId) {
        ContentValues values = new ContentValues();
        values.put(ReadCountTable.Field.BBS_ID.name, bbsId);
        values.put(ReadCountTable.Field.COMMUNITY_ID.name, mergedCommunityId);
        values.put(ReadCountTable.Field.READ_COUNT.name, readCount);
        values.put(ReadCountTable.Field.UPDATED_AT.name, System.currentTimeMillis());
        try (SQLiteDatabase db = new CommunityDatabaseHelper(context).getWritableDatabase()) {
            final String tableName = "read_count";
            // CONFLICT_REPLACE lets a save overwrite an existing row that conflicts under the
            // table's constraints instead of failing.
            db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private static final class ReadCountRow {
        private final int readCount;

        /**
         * Columns are read by position in the order of the columns array in queryReadCount, so
         * READ_COUNT is index 2, while BBS_ID and COMMUNITY_ID are read and discarded.
         */
        public ReadCountRow(Cursor cursor) {
            int index = -1;

            // BBS ID
            //noinspection unused
            String bbsId = cursor.getString(++index);

            // COMMUNITY_ID
            //noinspection unused
            String communityId = cursor.getString(++index);

            // READ_COUNT
            this.readCount = cursor.getInt(++index);
        }

        public final int getReadCount() {
            return readCount;
        }
    }
}
