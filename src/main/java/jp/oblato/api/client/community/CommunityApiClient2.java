/*
 * Wraps a MixiApiClient for three community calls: converting a resource ID, listing a community's
 * boards and recording a community view. Request objects become params through one static Gson,
 * which every instance shares and which CommunityResponseParser2 reads through getGson(). findBbs
 * leaves parsing to CommunityResponseParser2 with type 0, while the other two calls parse inline
 * through the static parse helpers. close() closes the wrapped client.
 */
package jp.oblato.api.client.community;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Type;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiTypeSuccess;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityConvertedResourceId;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiRequestException.MixiApiRequestErrorType;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

public final class CommunityApiClient2 implements Closeable {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Query for findBbs; Gson serializes these fields directly, so their names shape the request
     * keys.
     */
    @KeepClassMembers
    public static class BbsListQuery {
        private final String communityId;
        private final String bbsType;
        private final int offset;
        private final int limit;

        /**
         * @param communityId コミュニティID
         * @param bbsType 掲示板種別
         * @param offset 取得するリストのオフセット
         * @param limit 取得するリストの長さ
         */
        public BbsListQuery(final String communityId, final String bbsType, final int offset, final int limit) {
            this.communityId = communityId;
            this.bbsType = bbsType;
            this.offset = offset;
            this.limit = limit;
        }

        public String getBbsType() {
            return bbsType;
        }

        public String getCommunityId() {
            return communityId;
        }

        public int getLimit() {
            return limit;
        }

        public int getOffset() {
            return offset;
        }
    }

    /**
     * Gson writes these public fields into the params; a builder that was never set leaves
     * communityId at 0 and from at null.
     */
    @KeepClassMembers
    public static class CommunityViewRequest {
        public int communityId;
        public String from;

        /**
         * The builder's constructor is private, so this is how outside code obtains one; the
         * setters return void, so calls cannot be chained.
         */
        public static CommunityViewRequestBuilder getBuilder() {
            return new CommunityViewRequestBuilder();
        }

        public CommunityViewRequest(CommunityViewRequestBuilder builder) {
            this.communityId = CommunityViewRequestBuilder.getCommunityId3(builder);
            this.from = CommunityViewRequestBuilder.getFrom(builder);
        }

        public static class CommunityViewRequestBuilder {
            private int communityId;
            private String from;

            public final void setCommunityId(int communityId) {
                this.communityId = communityId;
            }
            public final void setFrom(String from) {
                this.from = from;
            }

            static int getCommunityId3(CommunityViewRequestBuilder builder) {
                return builder.communityId;
            }

            static String getFrom(CommunityViewRequestBuilder builder) {
                return builder.from;
            }
            /**
             * build() copies the builder's current values, so changing the builder and building
             * again does not affect requests already built.
             */
            public final CommunityViewRequest build() {
                return new CommunityViewRequest(this);
            }
            private CommunityViewRequestBuilder() {}
        }
    }
    /**
     * Single-field request for convertResourceId, built only through its builder, which copies
     * resourceId when build() is called.
     */
    @KeepClassMembers
    public static class ConvertResourceIdRequest {
        public String resourceId;

        public static ConvertResourceIdRequestBuilder getBuilder() {
            return new ConvertResourceIdRequestBuilder();
        }

        public ConvertResourceIdRequest(ConvertResourceIdRequestBuilder builder) {
            this.resourceId = ConvertResourceIdRequestBuilder.getResourceId(builder);
        }

        public static class ConvertResourceIdRequestBuilder {
            private String resourceId;

            public final void setResourceId(String resourceId) {
                this.resourceId = resourceId;
            }

            static String getResourceId(ConvertResourceIdRequestBuilder builder) {
                return builder.resourceId;
            }

            private ConvertResourceIdRequestBuilder() {}

            public final ConvertResourceIdRequest build() {
                return new ConvertResourceIdRequest(this);
            }
        }
    }

    /**
     * Static and shared by every instance and by CommunityResponseParser2, so its configuration
     * applies to all community parsing in this code.
     */
    private static final Gson gson = MixiGsonFactory.createInternal().create();
    private final MixiApiClient client;

    public CommunityApiClient2(final MixiApiClient client) {
        this.client = client;
    }

    @Override
    public void close() throws IOException {
        client.close();
    }

    /**
     * Unlike findBbs, a JSONException from composing params or building the request is not
     * wrapped, so it reaches the caller as declared; the response goes through
     * parseConvertedResourceId.
     */
    public CommunityConvertedResourceId convertResourceId(ConvertResourceIdRequest request)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException {
        JsonRpcRequest rpcRequest = new JsonRpcRequest<>("jp.oblato.community.convertResourceId",
                new JSONObject(gson.toJson(request)), json -> parseConvertedResourceId(this, json));
        return (CommunityConvertedResourceId) this.client.execute(rpcRequest);
    }

    public BbsInfo.Collection findBbs(int limit, String communityId, String bbsType)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
                    MixiApiResponseException, MixiApiServerException {
        // The offset is fixed at 0. For example, findBbs(20, id, type) always sends offset 0 and
        // limit 20, so only the first page can be requested.
        BbsListQuery query = new BbsListQuery(communityId, bbsType, 0, limit);
        JSONObject jsonParams;
        try {
            jsonParams = new JSONObject(gson.toJson(query));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
        // Type 0 makes CommunityResponseParser2 read "result" as an object and deserialize it into
        // BbsInfo.Collection, which matches the cast below.
        JsonParser responseParser = new CommunityResponseParser2(0);
        JsonRpcRequest rpcRequest;
        try {
            rpcRequest = new JsonRpcRequest<>("jp.oblato.community.bbs.find", jsonParams, responseParser);
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
        return (BbsInfo.Collection) this.client.execute(rpcRequest);
    }

    /**
     * Package-private access to the shared Gson for CommunityResponseParser2.
     */
    static Gson getGson() {
        return gson;
    }

    public static CommunityConvertedResourceId parseConvertedResourceId(final CommunityApiClient2 apiClient,
            final JSONObject jsonObject) throws MixiApiResponseException {
        try {
            // A missing "result" raises JSONException and malformed text raises Gson's
            // JsonSyntaxException; both are turned into MixiApiResponseException.
            final String resultNode = jsonObject.getString("result");
            final Type entityType = new ConvertedResourceIdTypeToken().getType();
            return (CommunityConvertedResourceId) gson.fromJson(resultNode, entityType);
        } catch (JsonSyntaxException e) {
            throw new MixiApiResponseException(e);
        } catch (JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    public static MixiTypeSuccess parseTypeSuccess(final CommunityApiClient2 apiClient, final JSONObject jsonObject)
            throws MixiApiResponseException {
        try {
            // Same pattern as parseConvertedResourceId, but the target is MixiTypeSuccess through
            // MixiTypeSuccessTypeToken.
            final String resultNode = jsonObject.getString("result");
            final Type entityType = new MixiTypeSuccessTypeToken().getType();
            return (MixiTypeSuccess) gson.fromJson(resultNode, entityType);
        } catch (JsonSyntaxException e) {
            throw new MixiApiResponseException(e);
        } catch (JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }

    /**
     * Serializes the request's public fields as params and, like convertResourceId, lets a
     * JSONException reach the caller unwrapped.
     */
    public MixiTypeSuccess viewCommunity(CommunityViewRequest request)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException {
        JsonRpcRequest rpcRequest = new JsonRpcRequest<>("jp.oblato.community.visit.viewCommunity",
                new JSONObject(gson.toJson(request)), json -> parseTypeSuccess(this, json));
        return (MixiTypeSuccess) this.client.execute(rpcRequest);
    }
}
