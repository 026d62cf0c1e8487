package jp.oblato.android.analysis.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 利用状況カウンタ送信用と、通知件数 (feedbacknotification, mixiapplicationuserrequest, commentedentriesnotification, mixireminder,
 * communitynotification, visitornotification の各 authority)、機能紹介コンテンツ (featurecontent) の同期先 Provider クラス。
 * カウンタは TracerDatabaseHelper (tracer.db) が、未読件数と機能紹介コンテンツは各 SyncAdapter が Preference に直接読み書きするため、
 * この Provider は SyncManager に同期対象の authority を与えるだけで、行を持たない。
 */
public class MixiAnalysisProvider extends ContentProvider {

    /**
     * 解析用 Provider の種別コード (SyncManager がクラス初期化のために読む)
     */
    public static final int CODE = 1;

    /**
     * @see android.content.ContentProvider#onCreate()
     */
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
