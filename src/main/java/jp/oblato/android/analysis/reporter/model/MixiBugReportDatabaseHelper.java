/*
 * Keeps error reports in a local SQLite database and hands them back in a batch. Each report kind
 * has one row, keyed by its identity. saveReport inserts the first occurrence with full details
 * and then only increments report_count on repeats, so later messages and traces for the same kind
 * are not kept. drainReports reads every row and deletes them all in the same transaction, so each
 * stored report is returned once. Both methods are synchronized on the helper instance. Any schema
 * version change drops and recreates the tables, losing pending reports.
 */
package jp.oblato.android.analysis.reporter.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.co.oblato.android.commons.db.SQLiteDatabaseUtils;
import jp.co.oblato.android.commons.util.ReferenceUtils;
import jp.oblato.android.analysis.reporter.entity.ReportIdentity;
import jp.oblato.android.analysis.reporter.entity.ReportRecord;

public class MixiBugReportDatabaseHelper extends SQLiteOpenHelper {
    public MixiBugReportDatabaseHelper(Context context) {
        // The database file is reporter.db at version 1, with no cursor factory; changing the
        // version number routes through onUpgrade or onDowngrade, which discard all stored
        // reports.
        super(context, "reporter.db", null, 1);
    }

    private static final String LOG_TAG = MixiBugReportDatabaseHelper.class.getSimpleName();

    /**
     * This column order fixes the positions drainReports reads: 0 is _id, 1 is report_id, and so
     * on up to 9, report_count. Reordering columns here means changing those indices too.
     */
    static final String CREATE_REPORTS_TABLE = String.format(
            "CREATE TABLE %s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)", //
            ReportsColumn.TABLE_NAME, //
            ReportsColumn.ID.toColumnDefinition(), //
            ReportsColumn.REPORT_IDENTITY.toColumnDefinition(), //
            ReportsColumn.MESSAGE.toColumnDefinition(), //
            ReportsColumn.STACK_TRACE.toColumnDefinition(), //
            ReportsColumn.MEMORY_USAGE.toColumnDefinition(), //
            ReportsColumn.SIGNAL_STRENGTH.toColumnDefinition(), //
            ReportsColumn.OS_VERSION_CODE.toColumnDefinition(), //
            ReportsColumn.DEVICE_MODEL.toColumnDefinition(), //
            ReportsColumn.APP_VERSION.toColumnDefinition(), //
            ReportsColumn.REPORT_COUNT.toColumnDefinition());

    /**
     * The unique index on report_id allows only one row per identity, so a second insert for the
     * same identity is rejected instead of adding a duplicate row.
     */
    static final String CREATE_REPORT_INDEX = String.format(
            "CREATE UNIQUE INDEX %s ON %s(%s)", //
            ReportsColumn.INDEX_NAME, //
            ReportsColumn.TABLE_NAME, //
            ReportsColumn.REPORT_IDENTITY);

    static final String CREATE_LAST_UPDATE_TABLE = String.format(
            "CREATE TABLE %s(%s,%s)", //
            LastUpdateColumn.TABLE_NAME, //
            LastUpdateColumn.ID.toColumnDefinition(), //
            LastUpdateColumn.LAST_UPDATE_AT.toColumnDefinition());

    /**
     * The increment happens inside SQLite as one statement, with the identity bound to the single
     * placeholder; a row with report_count 3 becomes 4.
     */
    static final String UPDATE_REPORT_COUNT_SQL = String.format(
            "UPDATE %s SET %s = (%s + 1) WHERE %s = ?",
            ReportsColumn.TABLE_NAME,
            ReportsColumn.REPORT_COUNT,
            ReportsColumn.REPORT_COUNT,
            ReportsColumn.REPORT_IDENTITY);

    /**
     * Each constant pairs a column name with its SQL type. toString returns the bare name, so
     * constants can be concatenated straight into SQL and used as ContentValues keys.
     */
    private enum ReportsColumn {
        ID("_id", "INTEGER PRIMARY KEY"), REPORT_IDENTITY("report_id",
                "TEXT NOT NULL"), MESSAGE("message", "TEXT"), STACK_TRACE(
                "stack_trace", "TEXT"), MEMORY_USAGE("memory_usage", "TEXT"), SIGNAL_STRENGTH(
                "signal_strength", "TEXT"), OS_VERSION_CODE("os_version_code",
                "TEXT"), DEVICE_MODEL("device_model", "TEXT"), APP_VERSION(
                "application_version", "TEXT"), REPORT_COUNT("report_count",
                "INTEGER");

        public static final String TABLE_NAME = "reports";

        public static final String INDEX_NAME = "reports_idx";

        public final String type;

        public final String name;

        ReportsColumn(String name, String type) {
            this.name = name;
            this.type = type;
        }

        /**
         * For example, MESSAGE yields "message TEXT", which the CREATE TABLE format joins with
         * commas.
         */
        public final String toColumnDefinition() {
            return name + " " + type;
        }

        @Override
        public final String toString() {
            return name;
        }
    }

    private enum LastUpdateColumn {
        ID("_id", "INTEGER PRIMARY KEY"), LAST_UPDATE_AT("last_update_at",
                "INTEGER NOT NULL");

        public static final String TABLE_NAME = "last_update";

        public final String type;

        public final String name;

        LastUpdateColumn(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public final String toColumnDefinition() {
            return name + " " + type;
        }

        @Override
        public final String toString() {
            return name;
        }
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        createTables(database);
    }

    /**
     * There is no migration: both tables are dropped and rebuilt empty. Plain DROP TABLE requires
     * both tables to exist.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {
        dropTables(db);
        createTables(db);
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion,
                            final int newVersion) {
        dropTables(db);
        createTables(db);
    }

    public final synchronized void saveReport(
            final ReportRecord reportRecord) {
        // Declared outside the try so the finally block can end whatever transaction was begun.
        SQLiteDatabase database = null;
        try {
            database = this.getWritableDatabase();
            if (database == null) {
                return;
            }

            // The existence check and the insert or update run in one transaction, so they are
            // committed together.
            database.beginTransaction();
            // A repeated identity only bumps the counter. The message, stack trace and device
            // fields of later occurrences are dropped, so the row keeps the details of the first
            // one.
            if (hasReport(database, reportRecord)) {
                database.execSQL(
                        UPDATE_REPORT_COUNT_SQL,
                        new String[]{reportRecord.identity.toString()});
            } else {
                final ContentValues values = new ContentValues();
                values.put(ReportsColumn.REPORT_IDENTITY.toString(),
                        reportRecord.identity.toString());
                values.put(ReportsColumn.MESSAGE.toString(),
                        reportRecord.message);
                values.put(ReportsColumn.STACK_TRACE.toString(),
                        reportRecord.stackTrace);
                values.put(ReportsColumn.MEMORY_USAGE.toString(),
                        reportRecord.memoryUsage);
                values.put(ReportsColumn.SIGNAL_STRENGTH.toString(),
                        reportRecord.signalStrength);
                values.put(ReportsColumn.OS_VERSION_CODE.toString(),
                        reportRecord.osVersionCode);
                values.put(ReportsColumn.DEVICE_MODEL.toString(),
                        reportRecord.deviceModel);
                values.put(ReportsColumn.APP_VERSION.toString(),
                        reportRecord.appVersion);
                // Count starts at 1, so two further saves of the same identity leave it at 3.
                values.put(ReportsColumn.REPORT_COUNT.toString(), 1);
                database.insert(ReportsColumn.TABLE_NAME, null, values);
            }

            // Reached only when the check and the write did not throw; a transaction that is not
            // marked successful is rolled back when it ends.
            database.setTransactionSuccessful();
        } finally {
            SQLiteDatabaseUtils.endTransaction(database);
        }
    }

    /**
     * Queries only _id for rows matching the identity and reports whether at least one exists. A
     * NullPointerException, such as from a null cursor, is read as "absent", which sends
     * saveReport down the insert path.
     */
    private static boolean hasReport(
            final SQLiteDatabase database,
            final ReportRecord reportRecord) {
        Cursor cursor = null;
        try {
            cursor = database.query(
                    ReportsColumn.TABLE_NAME,
                    new String[]{ReportsColumn.ID.toString()},
                    ReportsColumn.REPORT_IDENTITY + " = ?",
                    new String[]{reportRecord.identity.toString()},
                    null,
                    null,
                    null);
            if (cursor.moveToFirst() == false) {
                return false;
            }
            return true;
        } catch (final NullPointerException e) {
            return false;
        } finally {
            // Runs on every return path, including the early false return.
            ReferenceUtils.closeQuietly(cursor);
        }
    }

    /**
     * Unlike saveReport, there is no null check on the database here. The read and the delete
     * share one transaction, so if building the array throws, nothing is committed and the rows
     * stay for a later drain.
     */
    public final synchronized ReportRecord[] drainReports() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = this.getWritableDatabase();
            database.beginTransaction();
            cursor = database.query(
                    ReportsColumn.TABLE_NAME,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            // The array is sized from the row count and filled in cursor order, one slot per row;
            // an empty table yields a zero-length array, not null.
            final ReportRecord[] reportRecords = new ReportRecord[cursor
                    .getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                reportRecords[i] = new ReportRecord();
                // valueOf throws IllegalArgumentException if the stored text no longer names a
                // ReportIdentity constant, for example after a rename. The transaction then goes
                // unmarked and no rows are deleted.
                reportRecords[i].identity = ReportIdentity.valueOf(cursor
                        .getString(1));
                reportRecords[i].message = cursor.getString(2);
                reportRecords[i].stackTrace = cursor.getString(3);
                reportRecords[i].memoryUsage = cursor.getString(4);
                reportRecords[i].signalStrength = cursor.getString(5);
                reportRecords[i].osVersionCode = cursor.getString(6);
                reportRecords[i].deviceModel = cursor.getString(7);
                reportRecords[i].appVersion = cursor.getString(8);
                // Positions follow CREATE_REPORTS_TABLE; index 0 (_id) is not copied.
                reportRecords[i].reportCount = cursor.getInt(9);
            }
            // Removes every row. The delete takes effect only when the transaction is marked
            // successful on the next line.
            database.delete(ReportsColumn.TABLE_NAME, null, null);
            database.setTransactionSuccessful();
            return reportRecords;
        } finally {
            // The nested try makes sure the transaction is ended even if closing the cursor
            // throws.
            try {
                ReferenceUtils.closeQuietly(cursor);
            } finally {
                SQLiteDatabaseUtils.endTransaction(database);
            }
        }
    }

    /**
     * The index must be created after the reports table, because it refers to that table.
     */
    private static void createTables(final SQLiteDatabase db) {
        db.execSQL(CREATE_REPORTS_TABLE);
        db.execSQL(CREATE_REPORT_INDEX);
        db.execSQL(CREATE_LAST_UPDATE_TABLE);
    }

    private static void dropTables(final SQLiteDatabase db) {
        db.execSQL("DROP TABLE " + LastUpdateColumn.TABLE_NAME);
        db.execSQL("DROP TABLE " + ReportsColumn.TABLE_NAME);
    }
}
