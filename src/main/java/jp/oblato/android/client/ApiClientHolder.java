/*
 * Holds a news ApiClient built on the default account's connection. Construction fails with
 * MixiApiAccountNotFoundException, and close closes the news client.
 */
package jp.oblato.android.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.client.news.ApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;

/**
 * 既定のアカウントで通信するニュースAPIのクライアントを保持する.
 */
public final class ApiClientHolder implements Closeable {
    public final ApiClient apiClient;

    public ApiClientHolder(final Context context) throws MixiApiAccountNotFoundException {
        this.apiClient = new ApiClient(MixiApiClientFactory.createDefault(context));
    }

    @Override
    public void close() throws IOException {
        // Closing the holder closes the exposed apiClient as well.
        this.apiClient.close();
    }
}
