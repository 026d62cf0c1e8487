/*
 * Stores profile background image rows in the profile_backgroundimage_uri table and exposes them
 * through a ContentProvider under the images path. URI_MATCHER maps "images" to the whole table
 * and "images/<number>" to one row, and buildSelection turns that match into the WHERE clause that
 * query, delete and update share. Writes open the helper's writable database, run inside a
 * transaction closed in a finally block, and notify observers of the URI; query registers its
 * cursor on the same URI so those notices reach it. insert accepts only the table URI and replaces
 * a conflicting row instead of failing.
 */
package jp.oblato.android.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import jp.co.oblato.android.commons.db.SQLiteDatabaseUtils;
import jp.oblato.android.profile.backgroundimage.ProfileBackgroundimageDatabaseHelper;

/**
 * プロフィール背景画像のProviderクラス
 */
public class MixiProfileBackgroundimageProvider extends ContentProvider {

    /**
     * ヘルパークラスのインスタンス
     */
    ProfileBackgroundimageDatabaseHelper databaseHelper;

    /**
     * CONTENT_URIを構築
     */
    public static final Uri CONTENT_URI = Uri.parse("content://jp.oblato.android.provider."
            + "mixiprofilebackgroundimageprovider/images");

    /**
     * 内部的なID　MULTIの場合に用いられる
     */
    private static final int ITEM = 1;

    /**
     * 内部的なID　INDIVIDUALの場合に用いられる
     */
    private static final int ITEM_ID = 2;

    /**
     * プロバイダのauthority
     */
    private static final String PROVIDER_NAME = "jp.oblato.android.provider.mixiprofilebackgroundimage"
            + "provider";

    /**
     * 保存先のテーブル名
     */
    private static final String TABLE_NAME = "profile_backgroundimage_uri";

    /**
     * UriMatcherクラスの生成
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // "#" matches digits only, so "images/12" becomes ITEM_ID while "images/abc" is NO_MATCH
        // and later makes buildSelection throw.
        URI_MATCHER.addURI(PROVIDER_NAME, "images", ITEM);
        URI_MATCHER.addURI(PROVIDER_NAME, "images/#", ITEM_ID);
    }

    /**
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        // Only the helper is built here; returning true reports that the provider loaded.
        databaseHelper =
                new ProfileBackgroundimageDatabaseHelper(getContext());
        return true;
    }

    /**
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[],
     * java.lang.String, java.lang.String[], java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // An unmatched URI throws IllegalArgumentException here, before the database is opened.
        selection = buildSelection(uri, selection);
        qb.setTables(TABLE_NAME);
        // Reads also use the writable database; no GROUP BY or HAVING is applied.
        Cursor c = qb.query(databaseHelper.getWritableDatabase(), projection, selection,
                selectionArgs, null,
                null, sortOrder);
        // Lets the cursor's observers hear the notifyChange calls that the write methods send for
        // this URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    /**
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        // URIs matching neither pattern return null.
        String type = null;
        switch (URI_MATCHER.match(uri)) {
            case ITEM:
                type = "vnd.android.cursor.dir/vnd.mixi.profilebackgroundimage";
                break;
            case ITEM_ID:
                type = "vnd.android.cursor.item/vnd.mixi.profilebackgroundimage";
                break;
        }
        return type;
    }

    /**
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues value) {
        SQLiteDatabase db = null;
        // Only the table URI is accepted; "images/3" throws, since the row ID comes from the
        // insert itself.
        if (URI_MATCHER.match(uri) != ITEM) {
            throw new IllegalArgumentException("unable to instert to this uri: " + uri);
        }
        Uri inserted = null;
        try {
            db = databaseHelper.getWritableDatabase();
            db.beginTransaction();
            // CONFLICT_REPLACE replaces a row whose key already exists instead of raising a
            // constraint error.
            final long rowId = db.insertWithOnConflict(
                    TABLE_NAME, null, value,
                    SQLiteDatabase.CONFLICT_REPLACE);
            inserted = ContentUris.withAppendedId(uri, rowId);
            db.setTransactionSuccessful();
            // Observers are told the new row's URI, not the table URI.
            getContext().getContentResolver().notifyChange(inserted, null);
        } finally {
            // Runs even if getWritableDatabase or the insert threw, in which case db may still be
            // null.
            SQLiteDatabaseUtils.endTransaction(db);
        }
        return inserted;
    }

    /**
     * Builds the WHERE clause: for ITEM the caller's selection passes through as is, even null;
     * for ITEM_ID the row condition goes in front, so "images/5" with "a=?" gives "<ID column>=5
     * AND a=?".
     */
    private static String buildSelection(Uri uri, String selection) {
        String match = null;
        switch (URI_MATCHER.match(uri)) {
            case ITEM:
                break;
            case ITEM_ID:
                long id = ContentUris.parseId(uri);
                match = ProfileBackgroundimageDatabaseHelper.Field.ID.name + "="
                        + Long.toString(id);
                break;
            default:
                throw new IllegalArgumentException("unknown uri: " + uri);
        }
        if (match != null) {
            if (selection == null) {
                selection = match;
            } else {
                selection = match + " AND " + selection;
            }
        }
        return selection;
    }

    /**
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String,
     * java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = null;
        try {
            // The selection is built before the transaction starts, so a bad URI throws without
            // opening the database.
            selection = buildSelection(uri, selection);
            db = databaseHelper.getWritableDatabase();
            db.beginTransaction();
            // With the table URI and a null selection every row is removed, and count is the
            // number deleted.
            count = db.delete(TABLE_NAME, selection,
                    selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            db.setTransactionSuccessful();
        } finally {
            SQLiteDatabaseUtils.endTransaction(db);
        }
        return count;
    }

    /**
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = databaseHelper.getWritableDatabase();
            db.beginTransaction();
            // Here buildSelection runs after beginTransaction, so a bad URI throws inside the
            // transaction and the finally block ends it without setTransactionSuccessful.
            count = db.update(TABLE_NAME, values,
                    buildSelection(uri, selection), selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            db.setTransactionSuccessful();
        } finally {
            SQLiteDatabaseUtils.endTransaction(db);
        }
        return count;
    }

    /**
     * 保存された全てのデータを削除する
     * 
     * @param resolver ContentResolver
     */
    public static void deleteAllImages(ContentResolver resolver) {
        // buildUpon().build() yields an equal URI; deleting it through the resolver with a null
        // selection goes through delete on the table URI, which removes every row and notifies
        // observers.
        final Uri imageUri = MixiProfileBackgroundimageProvider.CONTENT_URI.buildUpon()
                .build();
        resolver.delete(imageUri, null, null);
    }

}
