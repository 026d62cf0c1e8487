/*
 * Serves a SQLite table of messages, split into an inbox and an outbox, through content URIs. A
 * static UriMatcher turns each path into a numeric code that every operation switches on. Inserts
 * go only to a mailbox collection, which stamps the row's _mailbox. Item and collection URIs are
 * narrowed by buildSelection, the overflow paths on delete trim a mailbox to its newest 100 rows,
 * and @all deletes across both mailboxes. Writes run in a transaction and notify the content
 * resolver, so cursors returned by query refresh. onCreate must run first, because it creates the
 * database helper every operation uses.
 */
package jp.oblato.android.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;


import app.database.CursorUtils;
import app.database.DatabaseUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class MixiMessageProvider extends BulkInsertProvider {

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("jp.oblato.android.provider.miximessageprovider", "@inbox", 2);
        URI_MATCHER.addURI("jp.oblato.android.provider.miximessageprovider", "@inbox/#", 1);
        URI_MATCHER.addURI("jp.oblato.android.provider.miximessageprovider", "@inbox/overflow", 3);
        URI_MATCHER.addURI("jp.oblato.android.provider.miximessageprovider", "@outbox", 12);
        URI_MATCHER.addURI("jp.oblato.android.provider.miximessageprovider", "@outbox/#", 11);
        URI_MATCHER.addURI("jp.oblato.android.provider.miximessageprovider", "@outbox/overflow", 13);
        URI_MATCHER.addURI("jp.oblato.android.provider.miximessageprovider", "@all", 100);
    }


    /**
     * Base URI with no path. insertRow appends the mailbox prefix and the new row id to it to
     * build the URI it returns and notifies.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://jp.oblato.android.provider.miximessageprovider");

    /**
     * Owns message.db. Creation, upgrade and downgrade all end with the same messages table and
     * index.
     */
    static final class MessageDatabaseHelper extends SQLiteOpenHelper {

        public MessageDatabaseHelper(final Context context, final String name,
                                     final SQLiteDatabase.CursorFactory factory, final int version) {
            super(context, name, factory, version);
        }

        @Override
        public final void onCreate(final SQLiteDatabase db) {
            // _id is the local row key that item URIs address. UNIQUE(_mailbox,id) allows one
            // server id once per mailbox, so inserting the same id into the same mailbox again
            // raises a constraint error from insertOrThrow.
            db.execSQL("CREATE TABLE messages (" + "_id INTEGER PRIMARY KEY,"
                    + "_mailbox INTEGER," + "id TEXT NOT NULL,"
                    + "status TEXT,"
                    + "time_sent INTEGER," + "title TEXT NOT NULL,"
                    + "body TEXT," + "sender_id TEXT,"
                    + "sender_display_name TEXT,"
                    + "sender_profile_url TEXT,"
                    + "sender_thumbnail_url TEXT,"
                    + "recipient_id TEXT," + "recipient_display_name TEXT,"
                    + "recipient_profile_url TEXT,"
                    + "recipient_thumbnail_url TEXT" + ","
                    + "UNIQUE (_mailbox,id))");
            // Orders each mailbox by time_sent, newest first, which is the lookup
            // deleteOldMessages performs.
            db.execSQL("CREATE INDEX mailbox ON messages (_mailbox,time_sent DESC)");
        }

        @Override
        public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                                    final int newVersion) {
            // Any version increase drops the table with all stored messages and rebuilds it empty.
            db.execSQL("DROP TABLE messages");
            db.execSQL("CREATE TABLE messages (" + "_id INTEGER PRIMARY KEY,"
                    + "_mailbox INTEGER," + "id TEXT NOT NULL,"
                    + "status TEXT,"
                    + "time_sent INTEGER," + "title TEXT NOT NULL,"
                    + "body TEXT," + "sender_id TEXT,"
                    + "sender_display_name TEXT,"
                    + "sender_profile_url TEXT,"
                    + "sender_thumbnail_url TEXT,"
                    + "recipient_id TEXT," + "recipient_display_name TEXT,"
                    + "recipient_profile_url TEXT,"
                    + "recipient_thumbnail_url TEXT" + ","
                    + "UNIQUE (_mailbox,id))");
            db.execSQL("CREATE INDEX mailbox ON messages (_mailbox,time_sent DESC)");
        }

        @Override
        public final void onDowngrade(final SQLiteDatabase db, final int oldVersion,
                                      final int newVersion) {
            // Downgrades also drop and rebuild instead of relying on SQLiteOpenHelper's default,
            // which throws on a downgrade. An older version therefore starts with an empty table.
            db.execSQL("DROP TABLE messages");
            db.execSQL("CREATE TABLE messages (" + "_id INTEGER PRIMARY KEY,"
                    + "_mailbox INTEGER," + "id TEXT NOT NULL,"
                    + "status TEXT,"
                    + "time_sent INTEGER," + "title TEXT NOT NULL,"
                    + "body TEXT," + "sender_id TEXT,"
                    + "sender_display_name TEXT,"
                    + "sender_profile_url TEXT,"
                    + "sender_thumbnail_url TEXT,"
                    + "recipient_id TEXT," + "recipient_display_name TEXT,"
                    + "recipient_profile_url TEXT,"
                    + "recipient_thumbnail_url TEXT" + ","
                    + "UNIQUE (_mailbox,id))");
            db.execSQL("CREATE INDEX mailbox ON messages (_mailbox,time_sent DESC)");
        }

    }

    /**
     * Created in onCreate and null before it. Every operation here and bulkInsert (through
     * getDatabaseHelper) use it.
     */
    private MessageDatabaseHelper databaseHelper;

    @Override
    protected final SQLiteOpenHelper getDatabaseHelper() {
        return this.databaseHelper;
    }

    @Override
    protected final Uri insertRow(final SQLiteDatabase database, final Uri uri,
                                  final ContentValues values) {
        int mailbox = 0;
        String prefix = null;
        switch (URI_MATCHER.match(uri)) {
            case 2: {
                prefix = "@inbox";
                mailbox = 1;
                break;
            }
            case 12: {
                prefix = "@outbox";
                mailbox = 2;
                break;
            }
            default: {
                throw new IllegalArgumentException("cannot insert to specified uri: " + uri);
            }
        }
        values.put("_mailbox", mailbox);
        final long id = database.insertOrThrow("messages", null, values);
        // Example: an inbox insert given row id 42 returns CONTENT_URI/@inbox/42. That URI matches
        // code 1, so it can then be queried, updated or deleted as one item.
        final Uri insertedUri = ContentUris.withAppendedId(CONTENT_URI.buildUpon()
                .appendPath(prefix).build(), id);
        // Notifies on the item URI. Cursors from query watch their URI together with its
        // descendants, so a cursor on @inbox is refreshed by this call.
        getContext().getContentResolver().notifyChange(insertedUri, null);
        return insertedUri;
    }

    @Override
    public final int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        SQLiteDatabase db = null;
        int deleted = 0;
        try {
            // The code is matched before the database opens. Unmatched URIs fall to the default
            // branch, where buildSelection throws and the transaction ends without being marked
            // successful.
            final int match = URI_MATCHER.match(uri);
            db = this.databaseHelper.getWritableDatabase();
            db.beginTransaction();
            switch (match) {
                case 3:
                case 13: {
                    // Only codes 3 and 13 reach this branch. The inner switch maps 3 to the inbox
                    // (1) and 13 to the outbox (2), and the trim ignores selection and
                    // selectionArgs.
                    int mailbox = 2;
                    switch (match) {
                        case 1:
                        case 2:
                        case 3:
                            mailbox = 1;
                            break;
                        case 11:
                        case 12:
                        case 13:
                            mailbox = 2;
                            break;
                        default:
                            throw new IllegalArgumentException("could not detect mailbox: "
                                    + match);
                    }
                    deleted = deleteOldMessages(db, mailbox);
                    break;
                }
                // @all passes the caller's selection through with no mailbox filter, so a null
                // selection removes every message in both mailboxes.
                case 100: {
                    deleted = db.delete("messages", selection, selectionArgs);
                    break;
                }
                default: {
                    // Item and collection URIs are limited to their mailbox, and item URIs also to
                    // one _id.
                    deleted = db.delete("messages", buildSelection(uri, selection), selectionArgs);
                    break;
                }
            }
            // Observers are notified on the request URI before the transaction is marked
            // successful. The returned count is whatever the chosen branch deleted.
            getContext().getContentResolver().notifyChange(uri, null);
            db.setTransactionSuccessful();
        } finally {
            DatabaseUtils.endTransactionQuietly(db);
        }
        return deleted;
    }

    // Mailbox 1 is the inbox, mailbox 2 the outbox.
    private static String buildSelection(final Uri uri, final String selection) {
        // Only codes 1 to 3 and 11 to 13 are accepted, so query and update throw for @all, and
        // overflow URIs select a whole mailbox like its collection. Example: @outbox/5 with
        // selection status=? gives "_id=5 AND _mailbox=2 AND (status=?)". The parentheses keep an
        // OR in the caller's selection inside the mailbox filter.
        String itemSelection = null;
        int mailbox = 0;
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case 1: {
                mailbox = 1;
                itemSelection = "_id=" + ContentUris.parseId(uri);
                break;
            }
            case 2:
            case 3: {
                mailbox = 1;
                itemSelection = null;
                break;
            }
            case 11: {
                mailbox = 2;
                itemSelection = "_id=" + ContentUris.parseId(uri);
                break;
            }
            case 12:
            case 13: {
                mailbox = 2;
                itemSelection = null;
                break;
            }
            default: {
                throw new IllegalArgumentException("unknown uri:" + uri);
            }
        }
        final StringBuilder sb = new StringBuilder();
        if (itemSelection != null) {
            sb.append(itemSelection).append(" AND ");
        }
        sb.append("_mailbox").append('=').append(mailbox);
        if (selection != null) {
            sb.append(" AND (").append(selection).append(')');
        }
        return sb.toString();
    }

    // Keeps the newest 100 messages of the mailbox and deletes the older ones.
    private static int deleteOldMessages(final SQLiteDatabase db, final int mailbox) {
        Cursor cursor = null;
        try {
            // The query sorts newest first and uses limit "100,1", which skips 100 rows and takes
            // one. The cursor therefore holds only the time_sent of the 101st newest message, the
            // cut-off.
            cursor = db.query("messages", new String[] { "time_sent" }, "_mailbox = ?",
                    new String[] { Integer.toString(mailbox) }, null, null, "time_sent DESC",
                    "100,1");
            // With 100 or fewer messages the cursor is empty, so nothing is deleted and 0 is
            // returned. Otherwise every row in the mailbox with time_sent at or before the cut-off
            // is removed, including the cut-off row itself.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                final long time_sent = cursor.getLong(0);
                return db.delete("messages", "_mailbox=? AND time_sent<=?",
                        new String[] { Integer.toString(mailbox), Long.toString(time_sent) });
            }
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return 0;
    }

    @Override
    public final String getType(final Uri uri) {
        // Both mailbox collections, their overflow paths and @all are directory types. The two
        // item paths are single-item types.
        switch (URI_MATCHER.match(uri)) {
            case 2:
            case 3:
            case 12:
            case 13:
            case 100: {
                return "vnd.android.cursor.dir/vnd.mixi.message";
            }
            case 1:
            case 11: {
                return "vnd.android.cursor.item/vnd.mixi.message";
            }
            default: {
                throw new IllegalArgumentException("unknown uri: " + uri);
            }
        }
    }

    /**
     * A duplicate (_mailbox,id) makes insertOrThrow raise SQLiteConstraintException. Here that is
     * reported to Crashlytics and null is returned, with the transaction left unmarked. bulkInsert
     * has no such catch, so the same error reaches its caller. A wrong URI still throws
     * IllegalArgumentException.
     */
    @Override
    public final Uri insert(final Uri uri, final ContentValues values) {
        SQLiteDatabase db = null;
        try {
            try {
                db = this.databaseHelper.getWritableDatabase();
                db.beginTransaction();
                final Uri insertUri = insertRow(db, uri, values);
                db.setTransactionSuccessful();
                return insertUri;
            } catch (SQLiteConstraintException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return null;
            }
        } finally {
            DatabaseUtils.endTransactionQuietly(db);
        }
    }

    @Override
    public final boolean onCreate() {
        // Passes version 6 to the helper. A file created under any other version is dropped and
        // rebuilt by the helper's upgrade or downgrade path.
        this.databaseHelper = new MessageDatabaseHelper(getContext(), "message.db", null, 6);

        return true;
    }

    @Override
    public final Cursor query(final Uri uri, final String[] projection, final String selection,
                              final String[] selectionArgs, final String sortOrder) {
        final SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
        // The selection is built before any cursor exists, so an unsupported URI throws without
        // opening one.
        final String actualSelection = buildSelection(uri, selection);

        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("messages");
        Cursor cursor = null;
        try {
            cursor = qb.query(db, projection, actualSelection, selectionArgs, null, null, sortOrder);
            // The cursor watches the request URI and its descendants, so the notifyChange calls in
            // insertRow, update and delete make it reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        } catch (RuntimeException e) {
            CursorUtils.closeQuietly(cursor);
            throw e;
        }
    }

    @Override
    public final int update(final Uri uri, final ContentValues values, final String selection,
                            final String[] selectionArgs) {
        SQLiteDatabase db = null;
        int updated = 0;
        try {
            db = this.databaseHelper.getWritableDatabase();
            db.beginTransaction();
            // Uses the same mailbox and _id scoping as delete's default branch. An overflow URI
            // here updates every row of its mailbox that the selection matches.
            updated = db.update("messages", values, buildSelection(uri, selection), selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            db.setTransactionSuccessful();
        } finally {
            DatabaseUtils.endTransactionQuietly(db);
        }
        return updated;
    }

}
