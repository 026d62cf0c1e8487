/*
 * Sends an updateLastLogin JSON-RPC call with the default account's client. It turns every caught
 * API or JSON error into false, logging request, server and response errors.
 */
package jp.oblato.android.client;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.client.OAuthResponseParser;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;
import org.json.JSONObject;

import rpc.ApiConstants;

/**
 * 最終ログイン日時をサーバーに通知するクライアント。
 */
public final class LastLoginClient implements Closeable {
    private final MixiApiClient client;

    public LastLoginClient(Context context) throws MixiApiAccountNotFoundException {
        this.client = MixiApiClientFactory.createDefault(context);
    }

    @Override
    public final void close() throws IOException {
        this.client.close();
    }

    /**
     * Returns true when the server accepted the report. API errors are logged and give false, so the
     * callers see only a missing account.
     */
    public final boolean updateLastLogin() {
        try {
            // The request carries an empty JSON object as params, and the parser's result is cast
            // to Boolean and returned.
            return (Boolean) this.client.execute(new JsonRpcRequest<>(
                    ApiConstants.endpoint("lastlogin", "updateLastLogin"), new JSONObject(),
                    new OAuthResponseParser(5)));
        } catch (JSONException e) {
            // JSONException is caught here because building the JSON-RPC request can throw it; it
            // is logged like a request error.
            Log.e("LastLoginClient", "request error", e);
        } catch (MixiApiServerException e) {
            Log.e("LastLoginClient", "server error", e);
        } catch (MixiApiResponseException e) {
            Log.e("LastLoginClient", "invalid response", e);
        } catch (MixiApiNetworkException | MixiApiInvalidRefreshTokenException e) {
            // 通信できない場合は次回に送る
        }
        // Reached only after one of the caught exceptions.
        return false;
    }
}
