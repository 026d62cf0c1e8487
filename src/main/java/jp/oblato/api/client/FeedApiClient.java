/*
 * Sends feed find and delete calls as JSON-RPC requests through one wrapped MixiApiClient. find
 * maps the resource type to a TypeToken for the matching feed list, builds the resource's "find"
 * endpoint with the FeedQuery's JSON, and lets the client execute and deserialize it. delete sends
 * viewer, owner and entry id to the resource's "delete" endpoint and turns result.status into a
 * boolean. FeedQuery collects parameters in an ApiParams until toJson builds them, and close
 * closes the wrapped client.
 */
package jp.oblato.api.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Type;

import app.compare.ObjectUtils;
import jp.oblato.api.ResourceType;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;
import jp.oblato.api.entity.pelvetra.MixiFeedList;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

import org.json.JSONObject;

import rpc.ApiConstants;
import rpc.ApiParams;

/**
 * Social Streamの記録のエントリを取得するAPIクライアントです。
 */
public final class FeedApiClient implements Closeable {
    /**
     * Owned by this instance: close passes straight through to it.
     */
    private final MixiApiClient apiClient;

    FeedApiClient(final MixiApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Builds the client from the platform Context through the default factory; the package-private
     * constructor lets other code supply its own MixiApiClient.
     */
    public static FeedApiClient create(final Context context) {
        return new FeedApiClient(MixiApiClientFactory.createDefault(context));
    }

    /**
     * 指定したRESTリソース名のフィードを検索します。
     *
     * @param type     リソース名
     * @param endpoint エントリを検索するためのパラメータ
     * @return 検索結果
     */
    public <T extends MixiFeedEntity> MixiFeedList<T> find(final ResourceType type, final FeedQuery endpoint)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException,
            MixiApiRequestException {

        // type token from resource type
        final Type typeToken;
        // Only DIARY, VOICE, ALBUM and APPLICATION_COMMUNICATION_FEED have a list type here; any
        // other value throws before any request is built.
        switch (type) {
            case DIARY:
                typeToken = new DiaryFeedListType().getType();
                break;
            case VOICE:
                typeToken = new VoiceFeedListType().getType();
                break;
            case ALBUM:
                typeToken = new AlbumFeedListType().getType();
                break;
            case APPLICATION_COMMUNICATION_FEED:
                typeToken = new CommunicationFeedListType().getType();
                break;
            default:
                // Thrown as a request error, so callers see an unsupported type the same way as
                // other bad input.
                throw new MixiApiRequestException("unsupported resource type:" + type.name());
        }

        // execute
        final JsonRpcRequest<MixiFeedList<T>> jsonRpcRequestBuilder = JsonRpcRequestFactory.createRequestFromJson(ApiConstants.endpoint(type.getApiEndpointName(), "find"),
            endpoint.toJson(), typeToken);
        // The caller's T must be the entity class the switch picked for type, because the type
        // token comes from type and not from T.
        return apiClient.execute(jsonRpcRequestBuilder);
    }

    /**
     * 指定した記録のエントリを削除します。
     *
     * @param type     指定したRESTリソースの名前
     * @param memberId メンバーID
     * @param id       削除するエントリのuri
     * @return エントリの削除に成功した場合はtrue そうでない場合falseを返す
     */
    public boolean delete(ResourceType type, String memberId, String id)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {

        // request parameters
        final ApiParams requestParams = new ApiParams();
        // The same memberId is sent as both viewer_id and owner_id, so the entry is addressed as
        // owned and viewed by one member.
        requestParams.put("viewer_id", memberId);
        requestParams.put("owner_id", memberId);
        requestParams.put("id", id);

        // execute
        final JsonRpcRequest<Boolean> jsonRpcRequestBuilder = JsonRpcRequestFactory.createRequestFromJsonObject(ApiConstants.endpoint(type.getApiEndpointName(),
                "delete"), requestParams.build(),
                json -> {
                    // True only when result.status is exactly "OK".
                    try {
                        // A missing result object or status key throws JSONException instead of
                        // returning false.
                        return ObjectUtils.equalsNullSafe(json.getJSONObject("result").getString("status"), "OK");
                    } catch (JSONException e) {
                        // Malformed responses surface as a response error, distinct from a reply
                        // whose status is not "OK".
                        throw new MixiApiResponseException(e);
                    }
                });
        return apiClient.execute(jsonRpcRequestBuilder);
    }

    @Override
    public void close() throws IOException {
        // Closing this client also closes the wrapped MixiApiClient.
        apiClient.close();
    }

    /**
     * フィード検索のパラメータです。
     */
    public static class FeedQuery {

        /**
         * Each setter writes one key into this ApiParams; keys never set are left out of the built
         * JSON.
         */
        private final ApiParams params = new ApiParams();

        /**
         * The value is sent as base_resource_id exactly as given, with no parsing.
         */
        public final void setBaseResourceId(final String timestamp) {
            params.put("base_resource_id", timestamp);
        }

        public final void setLimit(final int limit) {
            // putInt takes the value first and the key second, the reverse of put.
            params.putInt(limit, "limit");
        }

        public final void setWithDefaultAlbum() {
            // Only ever sends 1; no setter here removes the flag once set.
            params.putInt(1, "with_default_album");
        }

        public final void setDirection(final String direction) {
            params.put("direction", direction);
        }

        public final void setNeedBody() {
            // Like setWithDefaultAlbum, only ever sends 1.
            params.putInt(1, "need_body");
        }

        public final void setOwnerId(final String ownerId) {
            params.put("owner_id", ownerId);
        }

        public final void setViewerId(final String viewerId) {
            params.put("viewer_id", viewerId);
        }

        /**
         * Call after all setters, since find reads this JSON once while building the request.
         */
        public final JSONObject toJson() {
            return params.build();
        }

    }


}
