/*
 * Sends observer create and delete calls for a user and app pair through a JSON-RPC client,
 * returning the server's string result and letting API exceptions reach the caller. The underlying
 * API client is built from the device's HTTP client with the flag true and a null last argument.
 * close closes the JSON-RPC client.
 */
package jp.oblato.android.client;

import android.content.Context;

import java.io.Closeable;

import device.DeviceInfo;
import jp.oblato.api.client.JsonRpcClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public final class RequestClient implements Closeable {
    private JsonRpcClient client;

    public RequestClient(Context context) {
        // Unlike the other adapters here, this one uses createClient with the device HTTP client
        // instead of createDefault.
        MixiApiClient mixiApiClient = MixiApiClientFactory.createClient(context, DeviceInfo.getHttpClient(), true, null);
        this.client = new JsonRpcClient(mixiApiClient);
    }

    @Override
    public final void close() {
        this.client.close();
    }

    public final String sendRequest(final String userId, final String appId) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // Calls createObserver with the user and app IDs unchanged.
        return this.client.createObserver(userId,appId);
    }


    public final String sendAlternateRequest(final String userId,  final String appId) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // The counterpart of sendRequest: it calls deleteObserver with the same pair of arguments.
        return this.client.deleteObserver(userId,appId);
    }
}
