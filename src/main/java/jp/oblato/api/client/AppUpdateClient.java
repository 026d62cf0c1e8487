/*
 * Requests the update notice for this device and app version over JSON-RPC and turns the reply
 * into a Notice. create binds a client to the default account through MixiApiClientFactory.
 * getUpdateInfo packs the seven device and app values into ApiParams, builds a request whose
 * parser reads result.notice, and hands it to the wrapped MixiApiClient. close passes through to
 * that client. The client is the only state, so each call builds its own request and parser.
 */
package jp.oblato.api.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.Notice;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;
import org.json.JSONObject;

import rpc.ApiParams;
import rpc.ApiConstants;

/**
 * アプリの更新情報のAPIクライアント.
 */
public final class AppUpdateClient implements Closeable {

    /**
     * close() closes this client, so the wrapper must not be used after it is closed.
     */
    private final MixiApiClient client;

    private AppUpdateClient(final MixiApiClient client) {
        this.client = client;
    }

    /**
     * 既定のアカウントのクライアントを作る。呼び出し側がcloseすること
     */
    public static AppUpdateClient create(final Context context) throws MixiApiAccountNotFoundException {
        return new AppUpdateClient(MixiApiClientFactory.createDefault(context));
    }

    /**
     * 端末とアプリの版から更新のお知らせを取得する。
     * "result"が null または notice を持たない場合はお知らせなし(null)
     */
    public Notice getUpdateInfo(final int appVersionCode, final String model, final String product,
            final String osVersion, final String networkOperator, final String userId, final String deviceId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // The key names are the wire names the getUpdateInfo endpoint reads, so renaming one
        // changes the request that is sent.
        final ApiParams params = new ApiParams();
        params.put("app_version_code", appVersionCode);
        params.put("model", model);
        params.put("product", product);
        params.put("os_version", osVersion);
        params.put("network_operator", networkOperator);
        params.put("user_id", userId);
        params.put("device_id", deviceId);
        final JsonRpcRequest<Notice> request = JsonRpcRequestFactory.createRequestFromJsonObject(
                ApiConstants.endpoint("application", "getUpdateInfo"), params.build(), json -> {
                    final JSONObject result = json.optJSONObject("result");
                    // A missing result and a result without notice both lead to the null return
                    // below, so callers see "no notice" rather than an error.
                    final JSONObject notice = result != null ? result.optJSONObject("notice") : null;
                    if (notice == null) {
                        return null;
                    }
                    // text is required: getString throws on a missing key, and that JSONException
                    // becomes a MixiApiResponseException. When absent, url and link fall back to
                    // null and count and type fall back to 0.
                    try {
                        return new Notice(notice.getString("text"), notice.optString("url", null),
                                notice.optInt("count"), notice.optInt("type"), notice.optString("link", null));
                    } catch (JSONException e) {
                        throw new MixiApiResponseException(e);
                    }
                });
        // Returns whatever the parser produced, so null here means there is no notice.
        return this.client.execute(request);
    }

    @Override
    public void close() throws IOException {
        this.client.close();
    }
}
