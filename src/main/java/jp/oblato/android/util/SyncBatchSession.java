/*
 * Downloads an image for contact sync with the app-wide HTTP client and returns its raw bytes. The
 * single shared instance holds no state, so every batch can use it.
 */
package jp.oblato.android.util;

import java.io.IOException;

import device.DeviceInfo;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 連絡先同期で写真を取得する. 1つのインスタンスがアプリの HTTP クライアントを使い、すべてのバッチに使われる.
 */
public final class SyncBatchSession {
    private static final SyncBatchSession INSTANCE = new SyncBatchSession();

    private SyncBatchSession() {
    }

    public static SyncBatchSession getInstance() {
        return INSTANCE;
    }

    /**
     * imageUrl の画像を、連絡先の写真として保存するバイト列で返す.
     */
    public byte[] encode(String imageUrl) throws IOException {
        final Request request = new Request.Builder().url(imageUrl).build();
        // try-with-resources closes the response, and with it the body, on every path, including
        // the exception.
        try (Response response = DeviceInfo.getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // A non-2xx status or a missing body becomes an IOException that carries the HTTP
                // code.
                throw new IOException("failed to fetch " + imageUrl + ": " + response.code());
            }
            return response.body().bytes();
        }
    }
}
