/*
 * Fetches the viewer's recently used items over JSON-RPC as a list of RecentlyUsedItemEntity. The
 * request has empty parameters, and the result type is given as a generic Type so the list element
 * type is known when the response is mapped. close closes the wrapped client.
 */
package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.RecentlyUsedItemEntity;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONObject;

import rpc.ApiConstants;

/**
 * 最近使った機能のAPIクライアント.
 */
public final class RecentlyUsedItemsClient implements Closeable {

    /**
     * Public constant, not read by getRecentlyUsedItems.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Executes the request; owned and closed by this object.
     */
    private final MixiApiClient client;

    public RecentlyUsedItemsClient(final MixiApiClient client) {
        this.client = client;
    }

    /**
     * 最近使った機能を新しい順に取得する。"result"は項目の配列
     */
    public List<RecentlyUsedItemEntity> getRecentlyUsedItems() throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // An anonymous TypeToken subclass is needed because List<RecentlyUsedItemEntity>.class
        // cannot be written. Subclassing keeps the element type past erasure.
        final JsonRpcRequest<List<RecentlyUsedItemEntity>> request = JsonRpcRequestFactory.createRequestFromJson(
                ApiConstants.endpoint("recentlyused", "getItems"), new JSONObject(),
                new TypeToken<List<RecentlyUsedItemEntity>>() {
                }.getType());
        return this.client.execute(request);
    }

    @Override
    public void close() throws IOException {
        this.client.close();
    }
}
