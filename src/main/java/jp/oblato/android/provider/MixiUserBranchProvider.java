/*
 * Exposes an event_status table in userbranch.db through two content URIs: the events collection,
 * and a single event addressed by row id. Inserts are allowed only on the collection, either
 * singly in their own transaction or in a batch through BulkInsertProvider. Query, update and
 * delete accept both URIs, and buildSelection narrows item URIs to one row by the helper's ID
 * field. Each write notifies the request URI or the new item URI, so cursors from query, which
 * watch their URI, refresh. onCreate must create the database helper before any operation runs.
 */
package jp.oblato.android.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;


import app.database.CursorUtils;
import app.database.DatabaseUtils;

import jp.oblato.android.userbranch.UserBranchDatabaseHelper;

public class MixiUserBranchProvider extends BulkInsertProvider {

    /**
     * Code 1 is the events collection. Code 2 is a single event whose numeric last segment is the
     * row id.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("jp.oblato.android.provider.mixiuserbranchprovider", "events", 1);
        URI_MATCHER.addURI("jp.oblato.android.provider.mixiuserbranchprovider", "events/#", 2);
    }

    /**
     * This base URI already includes the events path, so it matches code 1 as it stands.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://jp.oblato.android.provider.mixiuserbranchprovider/events");

    /**
     * Built in onCreate. The event_status table and its Field.ID column are defined by this
     * helper.
     */
    private UserBranchDatabaseHelper databaseHelper;

    @Override
    protected final SQLiteOpenHelper getDatabaseHelper() {
        return this.databaseHelper;
    }

    @Override
    protected final Uri insertRow(SQLiteDatabase database, final Uri uri, final ContentValues values) {
        // Item URIs throw here, so a batch must target the collection. The values are inserted
        // exactly as the caller supplied them.
        final int match = URI_MATCHER.match(uri);

        switch (match) {
            case 1: {
                // events
                long id = database.insertOrThrow("event_status", null, values);
                // Example: row id 7 inserted through the events URI yields events/7, the item form
                // that query, update and delete accept.
                Uri result = ContentUris.withAppendedId(uri, id);
                getContext().getContentResolver().notifyChange(result, null);
                return result;
            }
            default:
                throw new IllegalArgumentException("unable to insert to this uri: " + uri);
        }
    }

    @Override
    public final int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        SQLiteDatabase db = null;
        int deleted = 0;
        try {
            // The selection is built before the database opens, so an unknown URI throws with no
            // transaction started.
            final String actualSelection = buildSelection(uri, selection);
            db = this.databaseHelper.getWritableDatabase();
            db.beginTransaction();

            deleted = db.delete("event_status", actualSelection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);

            db.setTransactionSuccessful();
        } finally {
            DatabaseUtils.endTransactionQuietly(db);
        }
        return deleted;
    }

    private static String buildSelection(final Uri uri, final String selection) {
        // Example: events/7 with selection "x=?" gives the ID column "=7 AND x=?". The collection
        // with a null selection gives null, which makes query, update and delete cover every row.
        String itemSelection;
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case 1: {
                itemSelection = null;
                break;
            }
            case 2: {
                long id = ContentUris.parseId(uri);
                itemSelection = UserBranchDatabaseHelper.Field.ID + "=" + id;
                break;
            }
            default:
                throw new IllegalArgumentException("unknown uri: " + uri);
        }

        // The collection returns the caller's selection unchanged. An item URI with no selection
        // returns only the id clause.
        if (itemSelection == null) {
            return selection;
        } else if (selection == null) {
            return itemSelection;
        }

        return itemSelection + " AND " + selection;
    }

    @Override
    public final String getType(final Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case 1: {
                return "vnd.android.cursor.dir/vnd.mixi.userbranch";
            }
            case 2: {
                return "vnd.android.cursor.item/vnd.mixi.userbranch";
            }
            default: {
                throw new IllegalArgumentException("unknown uri: " + uri);
            }
        }
    }

    @Override
    public final Uri insert(final Uri uri, final ContentValues values) {
        // The URI is checked before the database opens, so a rejected insert starts no
        // transaction.
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case 1: {
                SQLiteDatabase database = null;
                try {
                    database = this.databaseHelper.getWritableDatabase();
                    database.beginTransaction();
                    Uri result = insertRow(database, uri, values);
                    database.setTransactionSuccessful();
                    return result;
                } finally {
                    DatabaseUtils.endTransactionQuietly(database);
                }
            }
            default:
                throw new IllegalArgumentException("unable to insert to this uri: " + uri);
        }
    }

    @Override
    public final boolean onCreate() {
        // Passes version 1 to the helper. Changing it invokes the helper's own upgrade or
        // downgrade handling.
        databaseHelper = new UserBranchDatabaseHelper(getContext(), "userbranch.db", null, 1);
        return true;
    }

    @Override
    public final Cursor query(final Uri uri, final String[] projection,
                              final String selection, final String[] selectionArgs,
                              final String sortOrder) {
        Cursor cursor = null;

        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Built first, so an unknown URI throws before the database is opened.
        String actualSelection = buildSelection(uri, selection);
        qb.setTables("event_status");
        SQLiteDatabase db = null;
        try {
            db = this.databaseHelper.getReadableDatabase();
            cursor = qb.query(db, projection, actualSelection, selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        } catch (RuntimeException e) {
            CursorUtils.closeQuietly(cursor);
            if (db != null) {
                db.close();
            }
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
            // An item URI updates one row by id. The collection updates whatever the caller's
            // selection matches, or every row when the selection is null.
            updated = db.update("event_status", values, buildSelection(uri, selection), selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            db.setTransactionSuccessful();
        } finally {
            DatabaseUtils.endTransactionQuietly(db);
        }
        return updated;
    }
}
