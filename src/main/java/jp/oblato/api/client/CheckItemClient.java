/*
 * Fetches a preview of a URL through the check.preview JSON-RPC method for the default account.
 * previewCheckItem sends the URL as the only parameter and lets MixiCheckItem.fromJson build the
 * answer from the reply's result object. It runs the request on the wrapped MixiApiClient, and
 * close passes through to that client.
 */
package jp.oblato.api.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiCheckItem;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

import rpc.ApiConstants;
import rpc.ApiParams;

/**
 * Fetches the preview of a URL before it is checked.
 */
public final class CheckItemClient implements Closeable {
    private final MixiApiClient apiClient;

    CheckItemClient(final MixiApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public static CheckItemClient create(final Context context) throws MixiApiAccountNotFoundException {
        return new CheckItemClient(MixiApiClientFactory.createDefault(context));
    }

    /**
     * URL のチェック用プレビューを取得します。
     *
     * @param url チェックする URL
     * @return プレビュー。result に images と reference が無いときは null
     */
    public MixiCheckItem previewCheckItem(final String url) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final ApiParams params = new ApiParams();
        // The url is sent unchanged; nothing checks its form on this side.
        params.put("url", url);
        final JsonRpcRequest<MixiCheckItem> request = JsonRpcRequestFactory.createRequestFromJsonObject(
                ApiConstants.endpoint("check", "preview"), params.build(),
                json -> {
                    try {
                        // optJSONObject gives null when result is absent or not an object, and
                        // fromJson receives that null. What comes back in that case is decided by
                        // fromJson.
                        return MixiCheckItem.fromJson(json.optJSONObject("result"));
                    } catch (JSONException e) {
                        // Parse failures are rethrown as the API's response exception, so callers
                        // see one failure type for bad replies.
                        throw new MixiApiResponseException(e);
                    }
                });
        return apiClient.execute(request);
    }

    @Override
    public void close() throws IOException {
        apiClient.close();
    }
}
