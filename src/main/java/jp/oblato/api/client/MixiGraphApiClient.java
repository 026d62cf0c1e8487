/*
 * Fetches the viewer's groups over JSON-RPC and exposes its client and its shared camelCase Gson
 * to other classes in the package through static accessors. getGroups builds a request with empty
 * parameters and a GenericResponseParser, then runs it on the wrapped MixiApiClient. close closes
 * that client, so this object owns it.
 */
package jp.oblato.api.client;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiGroup;
import jp.oblato.api.entity.PagedResult;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import org.json.JSONObject;

import rpc.ApiConstants;

/**
 * マイミクとグループ(ソーシャルグラフ)のAPIクライアント.
 */
public final class MixiGraphApiClient implements Closeable {

    /**
     * People APIの応答(camelCase)を読むGson
     */
    private static final Gson parser = MixiGsonFactory.createCamelCase().create();

    /**
     * Runs every request; closed by close().
     */
    private final MixiApiClient client;

    /**
     * 一覧取得のページ指定
     */
    public static class PagingParams {
        public int startIndex;
        public int count;
    }

    public MixiGraphApiClient(final MixiApiClient client) {
        this.client = client;
    }

    /**
     * Package-level access to the wrapped client, so helpers in this package can reuse the same
     * connection.
     */
    static MixiApiClient getClient(final MixiGraphApiClient graphClient) {
        return graphClient.client;
    }

    /**
     * Gives package code the same static Gson instance instead of building another one.
     */
    static Gson getParser() {
        return parser;
    }

    /**
     * 自分のグループを全件取得する
     */
    public PagedResult<MixiGroup> getGroups() throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // The params object is empty, so the server's defaults decide which groups come back.
        final JsonRpcRequest request = JsonRpcRequestFactory.createRequestFromJsonObject(
                ApiConstants.endpoint("group", "getGroups"), new JSONObject(), new GenericResponseParser(5));
        // The cast is unchecked. The parser passed above decides the actual result type.
        return (PagedResult<MixiGroup>) this.client.execute(request);
    }

    @Override
    public void close() throws IOException {
        this.client.close();
    }
}
