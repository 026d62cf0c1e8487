/*
 * Holds a MixiApiConnection for photo list calls and adds paging query parameters to URLs. create
 * builds the connection from the current account's Context. buildUrl is a pure static helper that
 * appends count and startIndex only when they are positive.
 */
package jp.oblato.api.client;

import android.content.Context;
import android.net.Uri;

import jp.oblato.api.core.MixiApiConnection;
import jp.oblato.api.core.MixiApiConnectionFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;

/**
 * フォトAPI (写真一覧) のクライアント.
 */
public final class PhotoApiClient {

    /** 呼び出し元が閉じるまで使う接続 */
    public final MixiApiConnection connection;

    /**
     * Takes the connection as given; the caller stays responsible for closing it.
     */
    public PhotoApiClient(MixiApiConnection connection) {
        this.connection = connection;
    }

    /**
     * 現在のアカウントで接続を作る
     *
     * @throws MixiApiAccountNotFoundException アカウントがない場合
     */
    public static PhotoApiClient create(Context context) throws MixiApiAccountNotFoundException {
        // Fails with MixiApiAccountNotFoundException before any object is built when no account is
        // available.
        return new PhotoApiClient(MixiApiConnectionFactory.create(context));
    }

    /**
     * ページングの指定. 0 以下の値はクエリに付けない
     */
    public static class PagingParams {
        public int startIndex;
        public int count;
    }

    /**
     * url にページングのクエリを付ける
     */
    public static String buildUrl(String url, PagingParams params) {
        // Existing query parameters in url are kept, and the new ones are appended after them.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // With count=20 and startIndex=0 the result is url plus "?count=20"; with both at 0 the
        // url comes back without query parameters.
        if (params.count > 0) {
            builder.appendQueryParameter("count", String.valueOf(params.count));
        }
        if (params.startIndex > 0) {
            builder.appendQueryParameter("startIndex", String.valueOf(params.startIndex));
        }
        return builder.build().toString();
    }
}
