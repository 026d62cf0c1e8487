/*
 * Reads, posts and deletes comments on community boards over JSON-RPC. Each operation turns a
 * request object into params with toJson and pairs them with a method name and a parser. It then
 * runs the call at once on the connection or, in findComments, returns the request for the caller
 * to run. fetchComments combines a comment search with a board lookup from BbsApiClient in one
 * batch and hands back their BatchResults under fixed keys. The static parse methods decode the
 * response's result member with the client's Gson and turn JSON errors into
 * MixiApiResponseException.
 */
package jp.oblato.api.client.community;

import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.oblato.api.core.BatchResult;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonParser;
import jp.oblato.api.core.KeyedJsonParser;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiSortOrder;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;


import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

public final class CommentApiClient implements Closeable {
    /**
     * Taken as given and closed by close(); each call that sends a request runs on it.
     */
    private final MixiApiClient connection;
    /**
     * Built once per client and used both by toJson and by the static parsers through their client
     * argument.
     */
    private final Gson gson;

    /**
     * Params for "jp.oblato.community.comment.create", serialized by field name through toJson.
     */
    @KeepClassMembers
    public static class CommentCreateRequest {
        private final String bbsId;
        private final String commentBody;
        private final String communityId;

        public CommentCreateRequest(String communityId, String bbsId, String commentBody) {
            this.communityId = communityId;
            this.bbsId = bbsId;
            this.commentBody = commentBody;
        }

        public String getBbsId() {
            return this.bbsId;
        }

        public String getCommentBody() {
            return this.commentBody;
        }

        public String getCommunityId() {
            return this.communityId;
        }
    }

    /**
     * Params for "jp.oblato.community.comment.delete", serialized through toJson.
     */
    @KeepClassMembers
    public static class CommentDeleteRequest {
        private final String bbsId;
        private final String commentId;
        private final String communityId;

        public CommentDeleteRequest(String communityId, String bbsId, String commentId) {
            this.communityId = communityId;
            this.bbsId = bbsId;
            this.commentId = commentId;
        }

        public String getBbsId() {
            return this.bbsId;
        }

        public String getCommentId() {
            return this.commentId;
        }

        public String getCommunityId() {
            return this.communityId;
        }
    }

    /**
     * Params for "jp.oblato.community.comment.find.2". offset and limit are passed through
     * unchecked.
     */
    @KeepClassMembers
    public static class CommentFindRequest {
        private final String bbsId;
        private final String communityId;
        private final boolean onlyFeedbackCount;
        private final int limit;
        private final int offset;
        private final String order;
        private final boolean withoutFeedback;

        public CommentFindRequest(String communityId, String bbsId, MixiSortOrder order, int offset, int limit, boolean withoutFeedback, boolean onlyFeedbackCount) {
            this.communityId = communityId;
            this.bbsId = bbsId;
            // Stored as order.toString(), so the param is a plain string.
            this.order = order.toString();
            this.offset = offset;
            this.limit = limit;
            this.withoutFeedback = withoutFeedback;
            this.onlyFeedbackCount = onlyFeedbackCount;
        }

        public String getBbsId() {
            return this.bbsId;
        }

        public String getCommunityId() {
            return this.communityId;
        }

        public int getLimit() {
            return this.limit;
        }

        public int getOffset() {
            return this.offset;
        }

        public String getOrder() {
            return this.order;
        }

        public boolean isOnlyFeedbackCount() {
            return this.onlyFeedbackCount;
        }

        public boolean isWithoutFeedback() {
            return this.withoutFeedback;
        }
    }

    /**
     * Params for "jp.oblato.community.comment.lookup". As with CommentFindRequest, order must be
     * non-null.
     */
    @KeepClassMembers
    public static class CommentListRequest {
        private final String bbsId;
        private final int commentNumber;
        private final String communityId;
        private final int limit;
        private final int offset;
        private final String order;

        public CommentListRequest(String communityId, String bbsId, int commentNumber, MixiSortOrder order, int offset, int limit) {
            this.communityId = communityId;
            this.bbsId = bbsId;
            this.commentNumber = commentNumber;
            this.order = order.toString();
            this.offset = offset;
            this.limit = limit;
        }

        public String getBbsId() {
            return this.bbsId;
        }

        public int getCommentNumber() {
            return this.commentNumber;
        }

        public String getCommunityId() {
            return this.communityId;
        }

        public int getLimit() {
            return this.limit;
        }

        public int getOffset() {
            return this.offset;
        }

        public String getOrder() {
            return this.order;
        }
    }

    /**
     * Decoded by Gson from the lookup result through CommentInfoType; a part that the result lacks
     * stays null.
     */
    @KeepClassMembers
    public static class CommentLookupResult {
        private final BbsInfo bbs;
        private final BbsComment comment;
        private final CommunityInfo community;

        public CommentLookupResult(CommunityInfo community, BbsInfo bbs, BbsComment comment) {
            this.community = community;
            this.bbs = bbs;
            this.comment = comment;
        }

        public BbsInfo getBbs() {
            return this.bbs;
        }

        public BbsComment getComment() {
            return this.comment;
        }

        public CommunityInfo getCommunity() {
            return this.community;
        }
    }

    public CommentApiClient(MixiApiClient client) {
        this.connection = client;
        this.gson = MixiGsonFactory.createInternal().create();
    }

    /**
     * Round-trips a request object through Gson text into a JSONObject; a JSONException while
     * reparsing becomes MixiApiRequestException with COMPOSING_JSON_ERROR.
     */
    private JSONObject toJson(Object object) throws MixiApiRequestException {
        try {
            return new JSONObject(this.gson.toJson(object));
        } catch(JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    /**
     * Either argument may be null, and only the non-null ones become requests; these run together
     * in a single executeBatch call. The returned map holds a BatchResult only for each request
     * that was built. With both arguments, the batch has the comment search first and the lookup
     * second, and the map has two entries. With only lookupRequest, the map has one entry under
     * the RESULT_BBS_LOOKUP key. Callers must read the map with these exact key strings.
     */
    public HashMap fetchComments(CommentFindRequest request, BbsApiClient.LookupRequest lookupRequest) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        JSONObject json;
        JsonRpcRequest commentFind = null;
        if (request != null) {
            json = this.toJson(((Object) request));
            try {
                if (false) {
                    throw (JSONException) null;
                }
                // This parser reads the result directly rather than through KeyedJsonParser, as
                // findComments does, and uses this client's Gson.
                commentFind = new JsonRpcRequest("jp.oblato.community.comment.find.2", json, response -> parseCommentCollection(this, response));
            } catch(JSONException e) {
                throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
            }
        }

        JsonRpcRequest bbsLookup = null;
        if (lookupRequest != null) {
            // May throw MixiApiRequestException if the lookup params cannot be composed, before
            // anything is sent.
            bbsLookup = BbsApiClient.createLookupRequest(lookupRequest);
        }

        ArrayList requests = new ArrayList();
        if (commentFind != null) {
            requests.add(commentFind);
        }
        if (bbsLookup != null) {
            requests.add(bbsLookup);
        }

        // Batch results are keyed by request id, so each BatchResult is found through getId() on
        // the request that produced it.
        Map results = this.connection.executeBatch(requests);
        HashMap map = new HashMap();
        if (commentFind != null) {
            map.put(
                    "jp.oblato.api.client.community.BbsCommentApiClient.RESULT_COMMENT_LIST",
                    ((BatchResult) results.get(commentFind.getId())));
        }
        if (bbsLookup != null) {
            map.put(
                    "jp.oblato.api.client.community.BbsCommentApiClient.RESULT_BBS_LOOKUP",
                    ((BatchResult) results.get(bbsLookup.getId())));
        }

        return map;
    }

    /**
     * Always asks from offset 0, while commentNumber and limit pass through unchecked. For
     * example, commentNumber 12 and limit 20 send offset 0, limit 20 and commentNumber 12 with the
     * given order.
     */
    public CommentLookupResult lookupComments(String communityId, String bbsId, MixiSortOrder order, int commentNumber, int limit) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        JSONObject json = this.toJson(new CommentListRequest(communityId, bbsId, commentNumber, order, 0, limit));
        JsonParser<CommentLookupResult> listener = response -> parseCommentLookup(this, response);

        try {
            if (false) {
                throw (JSONException) null;
            }
            // The cast matches the lambda parser above, which returns the CommentLookupResult from
            // parseCommentLookup.
            return ((CommentLookupResult)this.connection.execute(
                    new JsonRpcRequest("jp.oblato.community.comment.lookup", json, listener)));
        } catch(JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    @Override
    public void close() throws IOException {
        this.connection.close();
    }

    /**
     * partList must be non-null. A non-empty list sends the call through callMultipart with the
     * parts attached; an empty list sends it as a plain JSON-RPC request. On both paths, the same
     * parser's value is cast to String.
     */
    public String createComment(String communityId, String bbsId, String commentBody, ArrayList<MixiApiClient.Part> partList) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        JSONObject json = this.toJson(new CommentCreateRequest(communityId, bbsId, commentBody));
        CommunityResponseParser2 parser = new CommunityResponseParser2(2);
        if(partList.size() > 0) {
            return ((String)this.connection.callMultipart("jp.oblato.community.comment.create", json, partList, parser));
        }

        try {
            if (false) {
                throw (JSONException) null;
            }
            return ((String)this.connection.execute(new JsonRpcRequest("jp.oblato.community.comment.create", json, parser)));
        } catch(JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    /**
     * Only builds the search request; the caller runs it. KeyedJsonParser wraps the collection
     * parser, and the declared type presents the result as a Map.Entry of String to Parcelable.
     */
    public JsonRpcRequest<Map.Entry<String, Parcelable>> findComments(CommentFindRequest request) throws MixiApiRequestException {
        JSONObject json = this.toJson(((Object)request));
        try {
            if (false) {
                throw (JSONException) null;
            }
            return new JsonRpcRequest("jp.oblato.community.comment.find.2", json, new KeyedJsonParser(response -> parseCommentCollection(this, response)));
        } catch(JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    /**
     * Sends the three ids to "jp.oblato.community.comment.delete" and returns the success flag
     * that the parser below reads.
     */
    public boolean deleteComment(String communityId, String bbsId, String commentId) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        JSONObject json = this.toJson(new CommentDeleteRequest(communityId, bbsId, commentId));
        // A missing or null result, or a null success flag, counts as failure rather than an error.
        JsonParser<Boolean> parser = response -> {
            try {
                if (response.isNull("result")) {
                    return false;
                }
                // getJSONObject throws when result is present but is not an object, and getBoolean
                // throws when success cannot be read as a boolean; both cases end up as
                // MixiApiResponseException.
                final JSONObject result = response.getJSONObject("result");
                return !result.isNull("success") && result.getBoolean("success");
            } catch (JSONException e) {
                throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
            }
        };
        try {
            if (false) {
                throw (JSONException) null;
            }
            return ((Boolean)this.connection.execute(new JsonRpcRequest("jp.oblato.community.comment.delete", json, parser))).booleanValue();
        } catch(JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    /**
     * Expects result to be a JSON object: for {"result": {...}}, that object is re-serialized and
     * decoded by the client's Gson into a BbsCommentCollection. A missing or non-object result
     * raises JSONException, which is rethrown as MixiApiResponseException.
     */
    public static BbsComment.BbsCommentCollection parseCommentCollection(CommentApiClient client, JSONObject jsonObject) throws MixiApiResponseException {
        try {
            String result = jsonObject.getJSONObject("result").toString();
            Type type = new BbsCommentCollectionType().getType();
            return (BbsComment.BbsCommentCollection) client.gson.fromJson(result, type);
        } catch(JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
        }
    }

    /**
     * Unlike parseCommentCollection, this reads result with getString before Gson decodes it
     * through CommentInfoType; a missing result becomes MixiApiResponseException.
     */
    public static CommentLookupResult parseCommentLookup(CommentApiClient client, JSONObject jsonObject)
            throws MixiApiResponseException{
        try {
            String result = jsonObject.getString("result");
            Type type = new CommentInfoType().getType();
            return (CommentLookupResult) client.gson.fromJson(result, type);
        } catch(JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
        }
    }
}
