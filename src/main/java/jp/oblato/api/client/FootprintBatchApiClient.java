/*
 * Merges up to four optional calls about one entry, an access-block status check, a footprint
 * post, an entry lookup and a comment find, into one batch execution. fetchBatch first maps the
 * resource type to the entity class for the lookup, then adds a request for each non-null argument
 * in that order while keeping a reference to each. After executeBatch returns results keyed by
 * request id, each kept request's id pulls its BatchResult into a map under one of the
 * BATCH_RESULT_* keys. FootprintRequestParams and BatchRequestParams gather lookup and
 * comment-find parameters in ApiParams until toJson builds them, and close closes the wrapped
 * client.
 */
package jp.oblato.api.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.oblato.api.ResourceType;
import jp.oblato.api.core.BatchResult;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.pelvetra.MixiCommunicationFeedEntity;
import jp.oblato.api.entity.pelvetra.MixiDiaryEntity;
import jp.oblato.api.entity.pelvetra.MixiJaldaVanEntity;
import jp.oblato.api.entity.pelvetra.MixiPhotoAlbumEntity;
import jp.oblato.api.entity.pelvetra.MixiPhotoEntity;
import jp.oblato.api.entity.pelvetra.MixiReviewEntity;
import jp.oblato.api.entity.pelvetra.MixiVoiceEntity;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONObject;

import rpc.ApiConstants;
import rpc.ApiParams;

/**
 * 記録環境関する操作を１つのバッチリクエストにマージして実行するAPIクライアントです。
 */
public final class FootprintBatchApiClient implements Closeable {

    /**
     * Wrapped API client that runs the batch; close passes through to it.
     */
    private final MixiApiClient client;

    FootprintBatchApiClient(final MixiApiClient client) {
        this.client = client;
    }

    /**
     * Uses the default client for the given Context; the package-private constructor accepts any
     * MixiApiClient.
     */
    public static FootprintBatchApiClient create(final Context context) {
        return new FootprintBatchApiClient(MixiApiClientFactory.createDefault(context));
    }

    /**
     * バッチを実行します。
     *
     * @param footprintRequest 足あと投稿リクエスト
     * @param footprintLookupRequest    リクエストパラメータ
     * @return 各リクエストの実行結果
     */
    public HashMap fetchBatch(final ResourceType resourceType, final String authorId, final MixiFootprintApiClient.PostFootprintRequest footprintRequest,
                              final FootprintRequestParams footprintLookupRequest, final BatchRequestParams batchRequestParams)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException,
            MixiApiRequestException {

        final Class classType;
        // Seven resource types are accepted; any other throws before any request is created, even
        // when the lookup is not asked for and the class would go unused.
        switch (resourceType) {
            case VOICE:
                classType = MixiVoiceEntity.class;
                break;

            case JALDAVAN:
                classType = MixiJaldaVanEntity.class;
                break;

            case PHOTO:
                classType = MixiPhotoEntity.class;
                break;

            case ALBUM:
                classType = MixiPhotoAlbumEntity.class;
                break;

            case REVIEW:
                classType = MixiReviewEntity.class;
                break;

            case DIARY:
                classType = MixiDiaryEntity.class;
                break;

            case APPLICATION_COMMUNICATION_FEED:
                classType = MixiCommunicationFeedEntity.class;
                break;

            default:
                throw new MixiApiRequestException("unsupported resource type:" + resourceType.name());
        }

        // requests
        final List<JsonRpcRequest<?>> requests = new ArrayList<>();

        // access-block status
        final JsonRpcRequest<?> accessBlockRequest;
        // A null authorId skips the access-block check, and BATCH_RESULT_ACCESS_BLOCK_STATUS is
        // then absent from the returned map.
        if (authorId != null) {
            accessBlockRequest = AccessBlockApi.createAccessBlockStatusRequest(authorId);
            requests.add(accessBlockRequest);
        } else {
            accessBlockRequest = null;
        }

        // post footprint
        final JsonRpcRequest<?> postRequest;
        // A null footprintRequest sends no footprint post and leaves BATCH_RESULT_POST_FOOTPRINT
        // out of the result.
        if (footprintRequest != null) {
            postRequest = MixiFootprintApiClient.createFootprintsRequest(footprintRequest);
            requests.add(postRequest);
        } else {
            postRequest = null;
        }

        // lookup
        final JsonRpcRequest<?> lookupRequest;
        // The lookup endpoint is "lookup" on the resource's endpoint name and deserializes into
        // the class chosen by the switch, for example MixiDiaryEntity for DIARY.
        if (footprintLookupRequest != null) {
            lookupRequest = JsonRpcRequestFactory.createRequestFromJson(ApiConstants.endpoint(resourceType.getApiEndpointName(), "lookup"),
                    footprintLookupRequest.toJson(), classType);
            requests.add(lookupRequest);
        } else {
            lookupRequest = null;
        }

        // comment find
        final JsonRpcRequest<?> batchfindRequest;
        // Comments are always deserialized as a List of MixiCommentEntity, whatever the resource
        // type; a null batchRequestParams skips this call.
        if (batchRequestParams != null) {
            batchfindRequest = JsonRpcRequestFactory.createRequestFromJson(ApiConstants.endpoint(resourceType.getApiEndpointName(), "comment.find"),
                    batchRequestParams.toJson(), new CommentListType().getType());
            requests.add(batchfindRequest);
        } else {
            batchfindRequest = null;
        }

        // execute
        final Map results = client.executeBatch(new ArrayList<>(requests));

        // results
        final HashMap<String, BatchResult> batchResults = new HashMap<>();

        // access-block status
        if (accessBlockRequest != null) {
            // Results are found by each request's own id, so the order of requests in the batch
            // does not matter for matching.
            batchResults.put(BATCH_RESULT_ACCESS_BLOCK_STATUS, (BatchResult) results.get(accessBlockRequest.getId()));
        }

        // post
        if (postRequest != null) {
            // Same id-based lookup for the footprint post result.
            batchResults.put(BATCH_RESULT_POST_FOOTPRINT, (BatchResult) results.get(postRequest.getId()));
        }

        // lookup
        if (lookupRequest != null) {
            // The lookup result holds the entity deserialized as classType.
            batchResults.put(BATCH_RESULT_LOOKUP, (BatchResult) results.get(lookupRequest.getId()));
        }

        // batch comment find
        if (batchfindRequest != null) {
            // The comment find result holds the deserialized comment list.
            batchResults.put(BATCH_RESULT_COMMENT_FIND, (BatchResult) results.get(batchfindRequest.getId()));
        }

        // Only keys for requests that were sent appear; with all four optional arguments null,
        // executeBatch still runs with an empty list and the map is empty.
        return batchResults;
    }

    @Override
    public void close() throws IOException {
        client.close();
    }

    /**
     * エントリ取得のリクエストパラメータ
     */
    public static class FootprintRequestParams {

        /**
         * Each setter writes one key; fetchBatch reads the built JSON once through toJson.
         */
        private final ApiParams params = new ApiParams();

        public final void setId(final String id) {
            params.put("id", id);
        }

        public final void setOwnerId(final String ownerId) {
            params.put("owner_id", ownerId);
        }

        public final void setViewerId(final String viewerId) {
            params.put("viewer_id", viewerId);
        }

        public final void setNoFootprint() {
            // Only ever sends 1, with the value before the key in putInt.
            params.putInt(1, "no_footprint");
        }

        public final JSONObject toJson() {
            return params.build();
        }

    }

    /**
     * コメント取得のリクエストパラメータ
     */
    public static class BatchRequestParams {

        private final ApiParams params = new ApiParams();

        public final void setOffset(final int offset) {
            // Sent as given, with no check for a negative offset.
            params.putInt(offset, "offset");
        }

        public final void setLimit() {
            // The page size is fixed at 20 and cannot be chosen by the caller.
            params.putInt(20, "limit");
        }

        public final void setOrder(final String sortorder) {
            // The order string is passed through unchecked.
            params.put("order", sortorder);
        }

        public final void setId(final String id) {
            params.put("id", id);
        }

        public final void setOwnerId(final String ownerId) {
            params.put("owner_id", ownerId);
        }

        public final void setViewerId(final String viewerId) {
            params.put("viewer_id", viewerId);
        }
        public final JSONObject toJson() {
            return params.build();
        }
    }

    /**
     * Keys of the map fetchBatch returns; callers should read results through these constants, as
     * only string equality matters.
     */
    static final String BATCH_RESULT_ACCESS_BLOCK_STATUS =
            "jp.oblato.api.client.MixiFeedEntityBatchApiClient.BATCH_RESULT_ACCESS_BLOCK_STATUS";
    static final String BATCH_RESULT_POST_FOOTPRINT =
            "jp.oblato.api.client.MixiFeedEntityBatchApiClient.BATCH_RESULT_POST_FOOTPRINT";
    static final String BATCH_RESULT_LOOKUP =
            "jp.oblato.api.client.MixiFeedEntityBatchApiClient.BATCH_RESULT_LOOKUP";
    static final String BATCH_RESULT_COMMENT_FIND =
            "jp.oblato.api.client.MixiFeedEntityBatchApiClient.BATCH_RESULT_COMMENT_FIND";
}
