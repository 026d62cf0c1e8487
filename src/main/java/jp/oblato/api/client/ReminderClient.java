/*
 * Fetches the viewer's reminder summary with one JSON-RPC call and empty parameters. The wrapped
 * client maps the result to ReminderSummary. close closes that client.
 */
package jp.oblato.api.client;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.ReminderSummary;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONObject;

import rpc.ApiConstants;

/**
 * リマインダー(お知らせの件数)のAPIクライアント.
 */
public final class ReminderClient implements Closeable {

    /**
     * Owned by this object; closed in close().
     */
    private final MixiApiClient client;

    public ReminderClient(final MixiApiClient client) {
        this.client = client;
    }

    /**
     * 閲覧者のリマインダーを取得する。"result"は {reminders: [...], total_count}
     */
    public ReminderSummary getReminder() throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // The request takes no parameters, so the reply depends only on the account the client is
        // signed in with.
        final JsonRpcRequest<ReminderSummary> request = JsonRpcRequestFactory.createRequestFromJson(
                ApiConstants.endpoint("reminder", "getReminder"), new JSONObject(), ReminderSummary.class);
        // Any network, server or parse failure surfaces as one of the declared MixiApi exceptions
        // from execute.
        return this.client.execute(request);
    }

    @Override
    public void close() throws IOException {
        this.client.close();
    }
}
