/*
 * Keeps, per bbs ID, the comment numbers recorded in the feedback_history table. Each public
 * method builds a new CommunityDatabaseHelper, opens a writable database and closes it with
 * try-with-resources, so no connection is held between calls. saveCommentNumber writes a row with
 * the community ID and current time, deleteCommentNumber removes one bbs and number pair, and
 * loadFeedbackHistory returns a bbs's numbers as a set.
 */
package app.community2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;

import app.content.PageFactory;
import app.util.CursorUtil;

import jp.oblato.android.app.community.model.dbtable.FeedbackHistoryTable;

/**
 * フィードバック履歴の永続化を行う
 */
public final class FeedbackHistoryDao {

    private final Context context;

    public FeedbackHistoryDao(Context context) {
        this.context = context;
    }

    /**
     * Selects BBS_ID then COMMENT_NUMBER for the given bbs, and CommentNumberRow depends on that
     * column order. A null or empty cursor gives a new empty set, repeated numbers collapse into
     * one entry, and the cursor is closed in finally on every path.
     */
    private static HashSet queryCommentNumbers(SQLiteDatabase db, String bbsId) {
        final String tableName = "feedback_history";
        final String[] columns = {
            FeedbackHistoryTable.Field.BBS_ID.name,
            FeedbackHistoryTable.Field.COMMENT_NUMBER.name
        };
        final String where = FeedbackHistoryTable.Field.BBS_ID.toWhereClause();
        final String[] whereArgs = {bbsId};
        Cursor cursor = null;

        try {
            cursor = db.query(tableName, columns, where, whereArgs, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                HashSet<Integer> numbers = new HashSet<>();
                while (cursor.moveToNext()) {
                    CommentNumberRow commentNumberRow = new CommentNumberRow(cursor);
                    numbers.add(commentNumberRow.getCommentNumber());
                }
                return numbers;
            } else {
                return new HashSet();
            }

        } finally {
            CursorUtil.closeCursor(cursor);
        }
    }

    public void saveCommentNumber(int commentNumber, String bbsId, String mergedCommunityId) {
        ContentValues values = new ContentValues();
        values.put(FeedbackHistoryTable.Field.BBS_ID.name, bbsId);
        values.put(FeedbackHistoryTable.Field.COMMUNITY_ID.name, mergedCommunityId);
        values.put(FeedbackHistoryTable.Field.COMMENT_NUMBER.name, commentNumber);
        // UPDATED_AT records the current epoch milliseconds on each save.
        values.put(FeedbackHistoryTable.Field.UPDATED_AT.name, System.currentTimeMillis());
        try (SQLiteDatabase db = new CommunityDatabaseHelper(context).getWritableDatabase()) {
            final String tableName = "feedback_history";
            // CONFLICT_REPLACE makes a row that breaks a table constraint replace the existing row
            // instead of failing.
            db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void deleteCommentNumber(int commentNumber, String bbsId) {
        final String where =
            PageFactory.concatThree(
                FeedbackHistoryTable.Field.BBS_ID.toWhereClause(),
                " AND ",
                FeedbackHistoryTable.Field.COMMENT_NUMBER.toWhereClause()
            );
        // Arguments bind by position, so bbsId goes to the first clause and the comment number, as
        // text, to the second.
        final String[] whereArgs = {bbsId, String.valueOf(commentNumber)};
        try (SQLiteDatabase db = new CommunityDatabaseHelper(context).getWritableDatabase()) {
            final String tableName = "feedback_history";
            db.delete(tableName, where, whereArgs);
        }
    }

    public HashSet loadFeedbackHistory(String bbsId) {
        try (SQLiteDatabase db = new CommunityDatabaseHelper(context).getWritableDatabase()) {
            return queryCommentNumbers(db, bbsId);
        }
    }

    /**
     * Reads one row by column index: index starts at -1 and is pre-incremented, so BBS_ID is read
     * from column 0 and discarded and COMMENT_NUMBER comes from column 1.
     */
    private static final class CommentNumberRow {
        private final int commentNumber;

        public CommentNumberRow(Cursor cursor) {
            int index = -1;

            // BBS ID
            //noinspection unused
            String bbsId = cursor.getString(++index);

            // COMMENT_NUMBER
            this.commentNumber = cursor.getInt(++index);
        }

        public final int getCommentNumber() {
            return commentNumber;
        }
    }
}
