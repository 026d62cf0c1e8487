/*
 * Wraps a MixiCheckApiClient on the default account so the upload queue can post a check and then
 * close the connection through IoUtils.closeQuietly.
 */
package jp.oblato.android.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

import fileutil.IoUtils;
import jp.oblato.api.client.MixiCheckApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * The upload queue's client for posting checks.
 */
public final class CheckClient implements Closeable {
    private final MixiCheckApiClient checkClient;

    public CheckClient(Context context) throws MixiApiAccountNotFoundException {
        // Throws MixiApiAccountNotFoundException when there is no default account.
        this.checkClient = MixiCheckApiClient.create(context);
    }

    /**
     * IOException is declared for callers that treat a failed connection like the other request
     * errors.
     */
    public final String postCheck(String key, String groupOwnerId, MixiCheckApiClient.CheckRequest request) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException, IOException {
        // Passes key, groupOwnerId and request through unchanged and returns the delegate's string
        // result.
        return this.checkClient.postCheck(key, groupOwnerId, request);
    }

    @Override
    public final void close() {
        // close declares no exception, so try-with-resources needs no catch for it.
        IoUtils.closeQuietly(this.checkClient);
    }
}
