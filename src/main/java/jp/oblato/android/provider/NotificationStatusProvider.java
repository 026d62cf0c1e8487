package jp.oblato.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 通知件数の同期先 Provider クラス (feedbacknotification, commentedentriesnotification, mixireminder,
 * communitynotification, visitornotification の各 authority)。
 * 未読件数は各 SyncAdapter が Preference に直接書き込むため、
 * この Provider は SyncManager に同期対象の authority を与えるだけで、行を持たない。
 */
public class NotificationStatusProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * 行を持たないため、常に null を返す。
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
