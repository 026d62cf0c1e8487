/*
 * Exposes an ApiClient created for the default account, used to delete a check-in, and closes it
 * on close.
 */
package jp.oblato.android.client;

import android.content.Context;

import java.io.Closeable;

import jp.oblato.api.client.ApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;

/**
 * Deletes a check-in through {@link #apiClient}.
 */
public final class CheckDeleteClient implements Closeable {

    public final ApiClient apiClient;

    public CheckDeleteClient(Context context) throws MixiApiAccountNotFoundException {
        this.apiClient = ApiClient.create(context);
    }

    @Override
    public void close() {
        apiClient.close();
    }
}
