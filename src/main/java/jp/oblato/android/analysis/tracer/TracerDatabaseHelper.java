/*
 * Keeps event counts in a local SQLite database. A counters table holds one row per unique name,
 * and event_counters holds one row per counter-and-event pair with its running count. last_update
 * keeps a single timestamp. recordEvent creates rows on first sight and increments them
 * afterwards, drainCounters reads every count and empties both counter tables together, and
 * updateLastUpdate and getLastUpdate write and read the timestamp. Those four methods are
 * synchronized on the helper; each opens the writable database, works inside a transaction and
 * passes the database to DatabaseUtils.closeDatabase in a finally block. Any schema version change
 * drops and recreates all tables, losing stored data.
 */
package jp.oblato.android.analysis.tracer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.database.CursorUtils;
import app.database.DatabaseUtils;
import app.date.DateFormatUtils;

import java.util.Date;

public final class TracerDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Column names and types come from the enums below, so renaming a column there changes the DDL
     * and every query together.
     */
    static final String createCountersTable = "CREATE TABLE counters"
            + "(" + CountersColumn.ID.name + " " + CountersColumn.ID.type
            + "," + CountersColumn.NAME.name + " " + CountersColumn.NAME.type
            + ")";

    /**
     * The unique index on name keeps one counters row per name, which insertCounter and
     * queryCounterId rely on when they look a row up by name.
     */
    static final String createCountersIndex = "CREATE"
            + " UNIQUE INDEX counters_idx"
            + " ON counters"
            + "(" + CountersColumn.NAME
            + ")";

    /**
     * counter_id holds the _id of the owning counters row. No foreign key is declared, so
     * drainCounters deletes from both tables itself.
     */
    static final String createEventCountersTable = "CREATE TABLE event_counters"
            + "(" + EventCountersColumn.ID.definition()
            + "," + EventCountersColumn.TRACE_EVENT_ID.definition()
            + "," + EventCountersColumn.EVENT.definition()
            + "," + EventCountersColumn.COUNT.definition()
            + ")";

    /**
     * Allows only one row per event within a counter, so queryEventCounterId's first match is the
     * only match.
     */
    static final String createEventCountersIndex = "CREATE"
            + " UNIQUE INDEX event_counters_idx"
            + " ON event_counters"
            + "(" + EventCountersColumn.TRACE_EVENT_ID
            + "," + EventCountersColumn.EVENT
            + ")";

    static final String createLastUpdateTable = "CREATE TABLE last_update"
            + "(" + LastUpdateColumn.ID.name + " " + LastUpdateColumn.ID.type
            + "," + LastUpdateColumn.LAST_UPDATE_AT.name + " " + LastUpdateColumn.LAST_UPDATE_AT.type
            + ")";

    /**
     * Increments the count inside SQL rather than reading and rewriting it. The first placeholder
     * is the event and the second is the counter name, which the subquery resolves to its id, so
     * arguments must be bound in that order.
     */
    static final String updateEventCountSql = "UPDATE event_counters"
            + " SET " + EventCountersColumn.COUNT + " = (" + EventCountersColumn.COUNT + " + 1)"
            + " WHERE " + EventCountersColumn.EVENT + " = ?"
            + " AND " + EventCountersColumn.TRACE_EVENT_ID
            + " = (SELECT " + CountersColumn.ID + " FROM counters"
            + " WHERE " + CountersColumn.NAME + " = ?)";

    private static final String tracerDbName = "tracer.db";

    /**
     * Changing this number triggers onUpgrade or onDowngrade, and both wipe all stored data.
     */
    private static final int tracerDbVersion = 3;

    public TracerDatabaseHelper(Context context) {
        super(context, tracerDbName, null, tracerDbVersion);
    }

    /**
     * Inserts the name, then reads its _id back by name instead of using insert's return value.
     * This relies on the row being present afterwards, so that moveToFirst lands on it.
     */
    private static int insertCounter(SQLiteDatabase db, String name) {
        ContentValues values = new ContentValues();
        values.put(CountersColumn.NAME.toString(), name);
        Cursor cursor = null;
        db.insert("counters", null, values);
        try {
            cursor = db.query("counters",
                    new String[]{CountersColumn.ID.name},
                    CountersColumn.NAME.name + " = ?",
                    new String[]{name},
                    null, null, null);
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * New pairs start at a count of one, so the first recordEvent for an event already counts that
     * call.
     */
    private static void insertEventCounter(SQLiteDatabase db, String event, int counterId) {
        ContentValues values = new ContentValues();
        values.put(EventCountersColumn.TRACE_EVENT_ID.toString(), counterId);
        values.put(EventCountersColumn.EVENT.toString(), event);
        values.put(EventCountersColumn.COUNT.toString(), 1);
        db.insert("event_counters", null, values);
    }

    /**
     * Builds one snapshot per counters row, reading column 0 as _id and column 1 as name, per
     * drainCounters' projection. For each counter it runs a separate event_counters query and
     * fills an array sized by that cursor's row count; a counter with no events gets an empty
     * array.
     */
    private static CounterSnapshot[] readCounters(SQLiteDatabase db, Cursor countersCursor) {
        CounterSnapshot[] counterSnapshots;
        counterSnapshots = new CounterSnapshot[countersCursor.getCount()];
        int i = 0;
        while (countersCursor.moveToNext()) {
            counterSnapshots[i] = new CounterSnapshot();
            int counterId = countersCursor.getInt(0);
            counterSnapshots[i].setName(countersCursor.getString(1));
            Cursor eventCountersCursor = null;
            try {
                eventCountersCursor =
                        db.query("event_counters",
                                new String[]{
                                        EventCountersColumn.ID.name,
                                        EventCountersColumn.EVENT.name,
                                        EventCountersColumn.COUNT.name
                                },
                                EventCountersColumn.TRACE_EVENT_ID.name + " = ?",
                                new String[]{String.valueOf(counterId)},
                                null,
                                null,
                                null);
                EventCounter[] eventCounters =
                        new EventCounter[eventCountersCursor.getCount()];
                int j = 0;
                while (eventCountersCursor.moveToNext()) {
                    eventCounters[j] = new EventCounter();
                    @SuppressWarnings("unused")
                    int eventCounterId = eventCountersCursor.getInt(0);
                    eventCounters[j].setEvent(eventCountersCursor.getString(1));
                    eventCounters[j]
                            .setCount(eventCountersCursor.getInt(2));
                    ++j;
                }
                counterSnapshots[i].setCounters(eventCounters);
            } finally {
                CursorUtils.closeQuietly(eventCountersCursor);
            }
            ++i;
        }
        return counterSnapshots;
    }

    /**
     * Each index is created right after its table; onCreate and both version handlers share this
     * path.
     */
    private static void createTables(SQLiteDatabase db) {
        db.execSQL(createCountersTable);
        db.execSQL(createCountersIndex);
        db.execSQL(createEventCountersTable);
        db.execSQL(createEventCountersIndex);
        db.execSQL(createLastUpdateTable);
    }

    /**
     * Returns the _id of this counter's row for the event, or -1 when the pair has not been
     * recorded yet.
     */
    private static int queryEventCounterId(SQLiteDatabase db, String event, int counterId) {
        Cursor cursor = null;
        try {
            cursor = db.query("event_counters",
                    new String[]{EventCountersColumn.ID.name},
                    EventCountersColumn.TRACE_EVENT_ID.name + " = ?"
                            + " AND " + EventCountersColumn.EVENT.name + " = ?",
                    new String[]{String.valueOf(counterId), event},
                    null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return -1;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns the counter's _id, or -1 when no row has this name.
     */
    private static int queryCounterId(SQLiteDatabase db, String name) {
        Cursor cursor = null;
        try {
            cursor = db.query("counters",
                    new String[]{CountersColumn.ID.name},
                    CountersColumn.NAME.name + " = ?",
                    new String[]{name},
                    null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return -1;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /**
     * Looks up or creates the counter, then either inserts the event row at one or increments it.
     * Example: recording (home, tap) twice on an empty database first creates counter home and an
     * event row with count 1. The second call finds both ids and runs updateEventCountSql, raising
     * the count to 2. All steps share one transaction.
     */
    public final synchronized void recordEvent(String name, String event) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            int counterId = queryCounterId(db, name);
            // A negative id means the name is missing, per queryCounterId's -1.
            if (counterId < 0) {
                counterId = insertCounter(db, name);
            }
            int recordId = queryEventCounterId(db, event, counterId);
            if (recordId < 0) {
                insertEventCounter(db, event, counterId);
            } else {
                // The row is matched again by event and name in SQL; recordId is used only to
                // choose this branch.
                db.execSQL(updateEventCountSql, new String[]{event, name});
            }
            db.setTransactionSuccessful();
        } finally {
            DatabaseUtils.closeDatabase(db);
        }
    }

    /**
     * Deletes every row before inserting, so the table holds at most one timestamp. The value
     * stored is formatUtc's string for the current moment.
     */
    public final synchronized void updateLastUpdate() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            db.delete("last_update", null, null);
            ContentValues values = new ContentValues();
            values.put(LastUpdateColumn.LAST_UPDATE_AT.toString(),
                    DateFormatUtils.formatUtc(new Date()));
            db.insert("last_update", null, values);
            db.setTransactionSuccessful();
        } finally {
            DatabaseUtils.closeDatabase(db);
        }
    }

    /*
     * Reads all counters with their event counts and clears both tables in one transaction.
     */
    public final synchronized CounterSnapshot[] drainCounters() {
        SQLiteDatabase db = null;
        Cursor countersCursor = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            // The projection order (_id, name) is what readCounters reads by position.
            countersCursor = db.query("counters",
                    new String[]{CountersColumn.ID.name, CountersColumn.NAME.name},
                    null, null, null, null, null);
            CounterSnapshot[] counterSnapshots = readCounters(db, countersCursor);
            // event_counters rows point at counters ids, so they are removed first; last_update is
            // left untouched.
            db.delete("event_counters", null, null);
            db.delete("counters", null, null);
            db.setTransactionSuccessful();
            return counterSnapshots;
        } finally {
            // The nested finally still closes the database if closing the cursor throws.
            try {
                CursorUtils.closeQuietly(countersCursor);
            } finally {
                DatabaseUtils.closeDatabase(db);
            }
        }

    }

    /**
     * Returns a LastUpdate whose date is null when the table is empty; otherwise it parses the
     * first row's string with parseUtc, matching how updateLastUpdate writes it.
     */
    public final synchronized LastUpdate getLastUpdate() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            cursor = db.query("last_update",
                    new String[]{LastUpdateColumn.LAST_UPDATE_AT.name},
                    null, null, null, null, null);
            LastUpdate lastUpdate = new LastUpdate();
            if (cursor.moveToFirst()) {
                lastUpdate.setLastUpdateAt(DateFormatUtils.parseUtc(cursor.getString(0)));
            }
            cursor.moveToFirst();
            db.setTransactionSuccessful();
            return lastUpdate;
        } finally {
            try {
                CursorUtils.closeQuietly(cursor);
            } finally {
                DatabaseUtils.closeDatabase(db);
            }
        }
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * A downgrade drops all three tables, losing counts and the timestamp, then recreates them at
     * the current schema.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE last_update");
        db.execSQL("DROP TABLE event_counters");
        db.execSQL("DROP TABLE counters");
        createTables(db);
    }

    /**
     * Same drop-and-recreate as onDowngrade; from and to are not consulted.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int from, int to) {
        db.execSQL("DROP TABLE last_update");
        db.execSQL("DROP TABLE event_counters");
        db.execSQL("DROP TABLE counters");
        createTables(db);
    }

    /**
     * Each constant carries a column name and an SQL type. toString returns the bare name, so
     * constants can be concatenated into SQL and used as ContentValues keys. definition joins name
     * and type for CREATE TABLE.
     */
    private enum EventCountersColumn {
        ID("_id", "INTEGER PRIMARY KEY"),
        TRACE_EVENT_ID("counter_id", "INTEGER NOT NULL"),
        EVENT("event", "VARCHAR(128) NOT NULL"),
        COUNT("count", "INTEGER NOT NULL");

        EventCountersColumn(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public final String name;
        public final String type;

        public final String definition() {
            return name + " " + type;
        }

        @Override
        public final String toString() {
            return name;
        }
    }

    /**
     * Same name/type pairing as EventCountersColumn, but without definition, so the counters DDL
     * joins the two fields itself.
     */
    private enum CountersColumn {
        ID("_id", "INTEGER PRIMARY KEY"),
        NAME("name", "VARCHAR(128) NOT NULL");

        public final String name;
        public final String type;

        CountersColumn(String name, String type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public final String toString() {
            return name;
        }
    }

    /**
     * Columns of the last_update table; toString likewise yields the column name used as the
     * ContentValues key in updateLastUpdate.
     */
    private enum LastUpdateColumn {
        ID("_id", "INTEGER PRIMARY KEY"),
        LAST_UPDATE_AT("last_update_at", "INTEGER NOT NULL");

        public final String name;
        public final String type;

        LastUpdateColumn(String name, String type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public final String toString() {
            return name;
        }
    }
}
