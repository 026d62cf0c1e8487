/*
 * Wraps a MixiApiClient to create and delete comments on feed entries, add or remove a viewer's
 * feedback, and page through feedback items. The create, delete and feedback methods each parse
 * the resource id string with FeedResourceId and take the endpoint namespace from its resource
 * type. Each builds a JSONObject of owner id, entry id and viewer id plus call-specific keys, and
 * sends it to that namespace's method name. Id-format or JSON-building failures surface as
 * MixiApiRequestException before any request is made. Closing this client closes the wrapped
 * MixiApiClient, so the two share one lifetime.
 */
package jp.oblato.api.client;

import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rpc.ApiConstants;

public final class FeedCommentClient implements Closeable {
    /**
     * ResponseChecker treats a response as successful only when result.status is exactly the
     * string OK; a missing result or status throws JSONException rather than returning false.
     */
    static class ResponseChecker {
        static boolean isOk(JSONObject json) throws JSONException {
            return "OK".equals(json.getJSONObject("result").getString("status"));
        }
    }

    public static final int ZERO = 0;
    private final MixiApiClient client;

    public FeedCommentClient(MixiApiClient client) {
        this.client = client;
    }

    /**
     * createComment requires resourceId, viewerId and commentBody, while recipientId and the image
     * are optional. The image is sent only when both commentImageFile and fileKey are non-null,
     * which switches the call to a multipart upload; otherwise a plain call is made.
     */
    public final boolean createComment(String resourceId, String viewerId, String commentBody, String recipientId, File commentImageFile, String fileKey) {
        try {
            if (resourceId == null || viewerId == null || commentBody == null) {
                throw new MixiApiRequestException("invalid arguments");
            }
            String namespace = "";
            JSONObject params = new JSONObject();
            try {
                // lets the catch clause below compile
                if (false) {
                    throw (ResourceIdFormatException) null;
                }
                FeedResourceId id = FeedResourceId.parse(resourceId);
                namespace = id.getResourceType().getApiEndpointName();
                params.put("body", commentBody);
                params.put("owner_id", id.getOwnerId());
                params.put("id", id.getEntryId());
                params.put("viewer_id", viewerId);
                // recipient_id is sent as a one-element array such as ["123"], not as a bare
                // string.
                if (recipientId != null) {
                    params.put("recipient_id", new JSONArray().put(recipientId));
                }
            } catch (JSONException e) {
                // On API 27 and later the cause goes through the constructor; on older versions
                // the exception is built without one and the cause is attached with initCause, so
                // both paths carry the JSONException.
                if (Build.VERSION.SDK_INT >= 27) {
                    throw new MixiApiRequestException("an error occurred while building json", e);
                }
                Throwable requestError = new MixiApiRequestException("an error occurred while building json");
                requestError.initCause(e);
                throw requestError;
            } catch (ResourceIdFormatException e) {
                throw new MixiApiRequestException("invalid resource id", e);
            }
            ArrayList files;
            if (commentImageFile != null && fileKey != null) {
                files = new ArrayList<>();
                files.add(new MixiApiClient.FilePart(commentImageFile, fileKey));
            } else {
                files = null;
            }
            String method = ApiConstants.endpoint(namespace, "comment.create");
            OAuthResponseParser parser = new OAuthResponseParser(0);
            MixiApiClient apiClient = this.client;
            // A null file list selects the plain call; in both branches the parser's Object result
            // is cast to Boolean.
            if (files == null) {
                return (Boolean) apiClient.call(method, params, parser);
            }
            return (Boolean) apiClient.callMultipart(method, params, files, parser);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * deleteComment identifies the comment by comment_id and its author by comment_member_id
     * alongside the entry keys; ResponseParser2 type 0 yields true only when result.status is OK.
     */
    public final boolean deleteComment(String resourceId, String viewerId, String commentId, String commentMemberId) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        JSONObject params = new JSONObject();
        String namespace = "";
        try {
            // lets the catch clause below compile
            if (false) {
                throw (ResourceIdFormatException) null;
            }
            FeedResourceId id = FeedResourceId.parse(resourceId);
            namespace = id.getResourceType().getApiEndpointName();
            params.put("owner_id", id.getOwnerId());
            params.put("id", id.getEntryId());
            params.put("viewer_id", viewerId);
            params.put("comment_id", commentId);
            params.put("comment_member_id", commentMemberId);
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while building json");
        } catch (ResourceIdFormatException e) {
            throw new MixiApiRequestException("invalid resource id", e);
        }
        String method = ApiConstants.endpoint(namespace, "comment.delete");
        return ((Boolean) this.client.call(method, params, new ResponseParser2(0))).booleanValue();
    }

    @Override
    public final void close() {
        try {
            this.client.close();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * setFeedback sends feedback.create when isCreate is true and feedback.delete otherwise; the
     * delete request also sends viewerId a second time as feedback_member_id.
     */
    public final boolean setFeedback(String resourceId, String viewerId, boolean isCreate) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        MixiApiClient apiClient = this.client;
        String namespace = "";
        if (isCreate) {
            JSONObject params = new JSONObject();
            try {
                // lets the catch clause below compile
                if (false) {
                    throw (ResourceIdFormatException) null;
                }
                FeedResourceId id = FeedResourceId.parse(resourceId);
                namespace = id.getResourceType().getApiEndpointName();
                params.put("owner_id", id.getOwnerId());
                params.put("id", id.getEntryId());
                params.put("viewer_id", viewerId);
            } catch (JSONException e) {
                throw new MixiApiRequestException("an error occurred while building json: ", e);
            } catch (ResourceIdFormatException e) {
                throw new MixiApiRequestException("invalid resource id", e);
            }
            return ((Boolean) apiClient.call(ApiConstants.endpoint(namespace, "feedback.create"), params, new WallResponseParser(0))).booleanValue();
        }
        JSONObject params = new JSONObject();
        try {
            // lets the catch clause below compile
            if (false) {
                throw (ResourceIdFormatException) null;
            }
            FeedResourceId id = FeedResourceId.parse(resourceId);
            namespace = id.getResourceType().getApiEndpointName();
            params.put("owner_id", id.getOwnerId());
            params.put("id", id.getEntryId());
            params.put("viewer_id", viewerId);
            params.put("feedback_member_id", viewerId);
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while building json");
        } catch (ResourceIdFormatException e) {
            throw new MixiApiRequestException("invalid resource id", e);
        }
        return ((Boolean) apiClient.call(ApiConstants.endpoint(namespace, "feedback.delete"), params, new GenericResponseParser(0))).booleanValue();
    }

    /**
     * findFeedbacks takes an already parsed FeedResourceId, so no id-format error can arise here;
     * the response is decoded through the FeedbackItemListType token into a list of feedback
     * items.
     */
    public final List<MixiFeedbackCollection.Item> findFeedbacks(FeedResourceId feedResourceId, String viewerId, int offset, int resultLimit) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        JSONObject params = new JSONObject();
        try {
            params.put("owner_id", feedResourceId.getOwnerId());
            params.put("id", feedResourceId.getEntryId());
            params.put("viewer_id", viewerId);
            params.put("offset", offset);
            // A resultLimit of zero or less leaves limit out: offset 20 with resultLimit 10 sends
            // offset 20 and limit 10, while offset 20 with resultLimit 0 sends only offset 20.
            if (resultLimit > 0) {
                params.put("limit", resultLimit);
            }
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while building json");
        }
        return (List) this.client.execute(JsonRpcRequestFactory.createRequestFromJson(ApiConstants.endpoint(feedResourceId.getResourceType().getApiEndpointName(), "feedback.find"), params, new FeedbackItemListType().getType()));
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
