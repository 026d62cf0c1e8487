package jp.oblato.util;

import com.squareup.okhttp.OkHttpClient;

/**
 * 画像のダウンロードなどで共有するHTTPクライアント.
 */
public final class HttpClients {

    private static OkHttpClient client;

    private HttpClients() {
    }

    /**
     * One client for the whole process, so its connection pool is shared by every download.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
