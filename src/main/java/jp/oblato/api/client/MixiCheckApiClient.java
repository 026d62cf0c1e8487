/*
 * Posts checks of URLs, deletes them and reads their comments through JSON-RPC on one
 * MixiApiClient for the default account. postCheck and deleteEntry build a JSONObject of
 * parameters, pair it with a parser lambda through JsonRpcRequestFactory, and run it. getComments
 * instead lets Gson decode the reply into MixiCommentEntity objects and maps each one into a
 * MixiFeedEntityComment. deleteEntry and getComments accept only JALDAVAN resource ids and take
 * the endpoint name from that type. close closes the shared client.
 */
package jp.oblato.api.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.oblato.android.commons.collection.SequenceOrder;

import jp.oblato.api.InvalidResourceTypeException;
import jp.oblato.api.ResourceId;
import jp.oblato.api.ResourceType;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiFeedEntityComment;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.android.app.comment.CommentListApi;

import org.json.JSONException;
import org.json.JSONObject;

import rpc.ApiConstants;

/**
 * Sends the JSON-RPC call that posts a check of a URL.
 */
public final class MixiCheckApiClient implements Closeable {
    private final MixiApiClient apiClient;

    /**
     * 公開範囲. 名前はそのまま visibility としてサーバーに送られる。
     */
    public enum Visibility {
        everyone,
        friends,
        friends_of_friends,
        top_friends,
        group,
        self
    }

    /**
     * チェック投稿のパラメータ.
     */
    public static class CheckRequest {
        /**
         * Either field may be null: postCheck sends a null text as an empty string and leaves a
         * null visibility out.
         */
        public Visibility visibility;
        public String text;
    }

    MixiCheckApiClient(final MixiApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public static MixiCheckApiClient create(final Context context) throws MixiApiAccountNotFoundException {
        return new MixiCheckApiClient(MixiApiClientFactory.createDefault(context));
    }

    /**
     * URL をチェックします。
     *
     * @param key          チェックする URL
     * @param groupOwnerId 公開先グループの持ち主. グループ公開でなければ null
     * @param request      公開範囲とコメント
     * @return 作成されたチェックの ID
     */
    public String postCheck(final String key, final String groupOwnerId, final CheckRequest request)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        final JSONObject params = new JSONObject();
        try {
            params.put("key", key);
            // text is always present in the request, sent as "" when the caller gave none.
            params.put("text", request.text == null ? "" : request.text);
            if (request.visibility != null) {
                params.put("visibility", request.visibility.name());
            }
            // group_id is added whenever groupOwnerId is non-null; this method does not check that
            // visibility is group.
            if (groupOwnerId != null) {
                params.put("group_id", groupOwnerId);
            }
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: " + e);
        }
        final JsonRpcRequest<String> rpc = JsonRpcRequestFactory.createRequestFromJsonObject(
                ApiConstants.endpoint("check", "create"), params,
                json -> {
                    final JSONObject result = json.optJSONObject("result");
                    if (result == null) {
                        throw new MixiApiResponseException("no result");
                    }
                    // A result without an id yields null rather than an error, while a missing
                    // result throws.
                    return result.optString("id", null);
                });
        return apiClient.execute(rpc);
    }

    /**
     * チェックを削除します。
     *
     * @param resourceId 削除するチェックのリソースID (jaldavan/owner-key)
     * @param viewerId   操作主体のID
     * @return 削除できたとき true (result.status が "OK")
     * @throws InvalidResourceTypeException チェック以外のリソースIDを渡したとき
     */
    public boolean deleteEntry(final ResourceId resourceId, final String viewerId)
            throws InvalidResourceTypeException, MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // The type is checked before any parameter is built, so other resource types fail without
        // a network call.
        if (resourceId.resourceType != ResourceType.JALDAVAN) {
            throw new InvalidResourceTypeException("not a check: " + resourceId);
        }
        final JSONObject params = new JSONObject();
        try {
            params.put("viewer_id", viewerId);
            params.put("owner_id", resourceId.ownerId);
            params.put("id", resourceId.entryId);
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: " + e);
        }
        // The endpoint name comes from the resource type, which the check above fixes to JALDAVAN.
        final JsonRpcRequest<Boolean> rpc = JsonRpcRequestFactory.createRequestFromJsonObject(
                ApiConstants.endpoint(resourceId.resourceType.getApiEndpointName(), "delete"), params,
                json -> {
                    final JSONObject result = json.optJSONObject("result");
                    // A status other than exactly "OK", a missing status, or a missing result all
                    // give false, with no exception.
                    return result != null && "OK".equals(result.optString("status"));
                });
        return apiClient.execute(rpc);
    }

    /** Where a page of comments starts and in which order they come. */
    public static final class Paging {
        public final int offset;
        public final SequenceOrder order;

        public Paging(final int offset, final SequenceOrder order) {
            this.offset = offset;
            this.order = order;
        }
    }

    /**
     * A page of 21 comments on a check-in: one more than the screen shows, to tell that more exist.
     */
    public List<MixiFeedEntityComment> getComments(final ResourceId resourceId, final String viewerId,
            final Paging paging) throws InvalidResourceTypeException, MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        if (resourceId.resourceType != ResourceType.JALDAVAN) {
            throw new InvalidResourceTypeException("not a check: " + resourceId);
        }
        final JSONObject params = new JSONObject();
        try {
            params.put("owner_id", resourceId.ownerId);
            params.put("id", resourceId.entryId);
            params.put("viewer_id", viewerId);
            params.put("offset", paging.offset);
            params.put("limit", 21);
            // Only DESC adds an order key; any other order, including null, leaves the key out.
            if (paging.order == SequenceOrder.DESC) {
                params.put("order", "desc");
            }
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: " + e);
        }
        // createRequestFromJson decodes the reply with Gson. The anonymous TypeToken subclass
        // keeps MixiCommentEntity as the list element type through erasure.
        final List<MixiCommentEntity> entities = apiClient.execute(
                JsonRpcRequestFactory.<List<MixiCommentEntity>>createRequestFromJson(
                        ApiConstants.endpoint(resourceId.resourceType.getApiEndpointName(), "comment.find"), params,
                        new com.google.gson.reflect.TypeToken<List<MixiCommentEntity>>() { }.getType()));
        final List<MixiFeedEntityComment> comments = new ArrayList<>();
        // A null decode gives an empty list rather than null, so callers can iterate without a
        // check.
        if (entities != null) {
            for (MixiCommentEntity entity : entities) {
                // Only the id, body, posted time and the user (converted by
                // CommentListApi.toPerson) are carried over, in the order the server returned
                // them.
                comments.add(new MixiFeedEntityComment(entity.getId(), entity.getBody(), entity.getPostedTime(),
                        CommentListApi.toPerson(entity.getUser())));
            }
        }
        return comments;
    }

    @Override
    public void close() throws IOException {
        apiClient.close();
    }
}
