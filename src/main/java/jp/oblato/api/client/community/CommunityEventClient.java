/*
 * Builds and runs JSON-RPC calls for community events: joining or leaving with a comment, marking
 * and unmarking interest, and listing event or interest members. Each call turns a small params
 * object into JSON through the Gson built in the constructor. It wraps that JSON in a
 * JsonRpcRequest with a lambda that parses the reply through the same Gson. The request is then
 * either executed on the shared MixiApiClient or returned unexecuted. Every parser reads the
 * reply's result field and maps it to a result type through a TypeToken subclass.
 */
package jp.oblato.api.client.community;

import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.KeyedJsonParser;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.community.EventMemberList;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiRequestException.MixiApiRequestErrorType;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;
import jp.oblato.entity.MixiPerson;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

/**
 * jp.oblato.community.event.* に属するAPIにアクセスするために使用するクライアントです。
 *
 */
public final class CommunityEventClient implements Closeable {

    /**
     * Reply of join and leave, filled by Gson from the result field; the annotation keeps its
     * field names so the JSON keys still match after shrinking.
     */
    @KeepClassMembers
    public static class CommentIdResult {
        private final String commentId;

        public CommentIdResult(String commentId) {
            this.commentId = commentId;
        }

        public String getCommentId() {
            return commentId;
        }

    }

    /**
     * Serialized by Gson into the params of the leave call, so its field names become the JSON
     * keys.
     */
    @KeepClassMembers
    public static class EventCommentParams {
        private final String communityId;
        private final String bbsId;
        private final String commentBody;

        public EventCommentParams(String communityId, String bbsId, String commentBody) {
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
     * Params of the join call: the ids and comment plus four flags, all written out by Gson under
     * their field names.
     */
    @KeepClassMembers
    public static class EventJoinParams {
        private final String communityId;
        private final String bbsId;
        private final String commentBody;
        private final boolean joinCommunity;
        private final boolean enableActivity;
        private final boolean setSecretMode;
        private final boolean sendJoinedFeed;

        public EventJoinParams(String communityId, String bbsId, String commentBody, boolean joinCommunity, boolean enableActivity,
                boolean setSecretMode, boolean sendJoinedFeed) {
            this.communityId = communityId;
            this.bbsId = bbsId;
            this.commentBody = commentBody;
            this.joinCommunity = joinCommunity;
            this.enableActivity = enableActivity;
            this.setSecretMode = setSecretMode;
            this.sendJoinedFeed = sendJoinedFeed;
        }

        public boolean enableActivity() {
            return this.enableActivity;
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

        public boolean joinCommunity() {
            return this.joinCommunity;
        }

        public boolean sendJoinedFeed() {
            return this.sendJoinedFeed;
        }

        public boolean setSecretMode() {
            return this.setSecretMode;
        }

    }

    /**
     * Shared by both member-listing requests; private because only this class builds it.
     */
    @KeepClassMembers
    private static class EventInterestMembersParams {
        private final String communityId;
        private final String bbsId;

        public EventInterestMembersParams(String communityId, String bbsId) {
            this.communityId = communityId;
            this.bbsId = bbsId;
        }

        public String getBbsId() {
            return this.bbsId;
        }

        public String getCommunityId() {
            return this.communityId;
        }

    }

    /**
     * Reply of the interest create and delete calls, filled by Gson; count and members come
     * straight from the reply, with no check that they agree.
     */
    @KeepClassMembers
    public static class EventMembersResult {
        private final boolean success;
        private final int count;
        private final List<MixiPerson> members;

        public EventMembersResult(boolean success, int count, List<MixiPerson> members) {
            this.success = success;
            this.count = count;
            this.members = members;
        }

        public int getCount() {
            return this.count;
        }

        public List<MixiPerson> getMembers() {
            return this.members;
        }

        public boolean isSuccess() {
            return this.success;
        }

    }

    /**
     * Same two ids as EventInterestMembersParams, used for the interest create and delete calls.
     */
    @KeepClassMembers
    public static class InterestParams {
        private final String communityId;
        private final String bbsId;

        public InterestParams(String communityId, String bbsId) {
            this.communityId = communityId;
            this.bbsId = bbsId;
        }

        public String getBbsId() {
            return this.bbsId;
        }

        public String getCommunityId() {
            return this.communityId;
        }

    }

    private final MixiApiClient client;
    /**
     * One Gson instance serves both directions, encoding params and decoding replies, so any
     * change to its setup changes both the request keys and how reply fields are matched.
     */
    private final Gson gson;

    public CommunityEventClient(MixiApiClient client) {
        this.client = client;
        this.gson = MixiGsonFactory.createInternal().create();
    }

    /**
     * Shared by createInterest and deleteInterest, which differ only in the method name passed
     * here; the lambda captures this client so the reply is decoded with its gson.
     */
    private JsonRpcRequest<EventMembersResult> createInterestRequest(InterestParams params, String method) {
        try {
            JSONObject paramJson = toJsonObject(params);
            try {
                return new JsonRpcRequest<>(method, paramJson, json -> parseEventMembersResult(this, json));
            } catch (JSONException e) {
                throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
            }
        } catch (Throwable thrown) {
            // Everything thrown above, the MixiApiRequestException included, leaves unchanged
            // through sneakyThrow, even though neither this method nor createInterest declares
            // that exception.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Round-trips the params through Gson text into an org.json object, since JsonRpcRequest takes
     * a JSONObject; any JSONException while reparsing becomes a composing error.
     */
    private JSONObject toJsonObject(Object params) throws MixiApiRequestException {
        try {
            return new JSONObject(this.gson.toJson(params));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    /**
     * Static so the request lambdas can call it with the owning client; it reads its Gson from
     * that argument.
     */
    public static CommentIdResult parseCommentIdResult(CommunityEventClient eventClient, JSONObject rootObject)
            throws MixiApiResponseException {
        try {
            // A missing result key throws JSONException, which is rethrown as
            // MixiApiResponseException with its message; exceptions from Gson itself are not
            // caught here.
            String result = rootObject.getString("result");
            // The TypeToken subclass captures the target type for Gson, and the cast matches it.
            Type type = new CommentIdTypeToken().getType();
            return (CommentIdResult) eventClient.gson.fromJson(result, type);
        } catch (JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
        }
    }

    /**
     * Same steps as parseCommentIdResult, but decodes into EventMembersResult for the interest
     * create and delete replies.
     */
    public static EventMembersResult parseEventMembersResult(CommunityEventClient eventClient, JSONObject rootObject)
            throws MixiApiResponseException {
        try {
            String result = rootObject.getString("result");
            Type type = new MembersResultTypeToken().getType();
            return (EventMembersResult) eventClient.gson.fromJson(result, type);
        } catch (JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
        }
    }

    /**
     * Same steps again, decoding EventMemberList for the two member-listing requests.
     */
    public static EventMemberList parseEventMemberList(CommunityEventClient eventClient, JSONObject rootObject)
            throws MixiApiResponseException {
        try {
            String result = rootObject.getString("result");
            Type type = new EventMemberListTypeToken().getType();
            return (EventMemberList) eventClient.gson.fromJson(result, type);
        } catch (JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
        }
    }

    /**
     * Closes the MixiApiClient passed to the constructor, so any other object using that same
     * client is affected.
     */
    @Override
    public final void close() throws IOException {
        this.client.close();
    }

    /**
     * Executes the request at once and returns the decoded EventMembersResult.
     */
    public final EventMembersResult createInterest(String communityId, String bbsId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {
        JsonRpcRequest<EventMembersResult> request = createInterestRequest(new InterestParams(communityId, bbsId),
                "jp.oblato.community.event.member.interest.create");
        return this.client.execute(request);
    }

    public final EventMembersResult deleteInterest(String communityId, String bbsId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {
        JsonRpcRequest<EventMembersResult> request = createInterestRequest(new InterestParams(communityId, bbsId),
                "jp.oblato.community.event.member.interest.delete");
        return this.client.execute(request);
    }

    /**
     * Unlike the other calls, returns the request without executing it, so the caller decides when
     * and how to run it. KeyedJsonParser wraps the EventMemberList parser, giving the Map.Entry of
     * a String and a Parcelable that the return type declares.
     */
    public final JsonRpcRequest<Map.Entry<String, Parcelable>> findEventMembers(String communityId, String bbsId)
            throws MixiApiRequestException {
        JSONObject paramJson = toJsonObject(new EventInterestMembersParams(communityId, bbsId));
        try {
            return new JsonRpcRequest<>("jp.oblato.community.member.event.findForViewEvent", paramJson,
                    new KeyedJsonParser(json -> parseEventMemberList(this, json)));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    /**
     * Same params and parser as findEventMembers; only the RPC method name differs.
     */
    public final JsonRpcRequest<Map.Entry<String, Parcelable>> findInterestMembers(String communityId, String bbsId)
            throws MixiApiRequestException {
        JSONObject paramJson = toJsonObject(new EventInterestMembersParams(communityId, bbsId));
        try {
            return new JsonRpcRequest<>("jp.oblato.community.event.member.interest.findMembersForViewEvent", paramJson,
                    new KeyedJsonParser(json -> parseEventMemberList(this, json)));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    /**
     * The comment body is sent with the ids, and the reply is decoded into a CommentIdResult.
     */
    public final CommentIdResult leaveEvent(String communityId, String bbsId, String commentBody)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // Params are encoded before the request object exists, so a composing failure here
        // surfaces before anything is sent.
        JSONObject paramJson = toJsonObject(new EventCommentParams(communityId, bbsId, commentBody));
        final JsonRpcRequest<CommentIdResult> request;
        try {
            request = new JsonRpcRequest<>("jp.oblato.community.event.leave", paramJson, json -> parseCommentIdResult(this, json));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
        return this.client.execute(request);
    }

    /**
     * The four flags go to the server verbatim in EventJoinParams; this method neither checks nor
     * combines them.
     */
    public final CommentIdResult joinEvent(String communityId, String bbsId, String commentBody, boolean joinCommunity,
            boolean enableActivity, boolean setSecretMode, boolean sendJoinedFeed)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        JSONObject paramJson = toJsonObject(new EventJoinParams(communityId, bbsId, commentBody, joinCommunity,
                enableActivity, setSecretMode, sendJoinedFeed));
        final JsonRpcRequest<CommentIdResult> request;
        try {
            request = new JsonRpcRequest<>("jp.oblato.community.event.join", paramJson, json -> parseCommentIdResult(this, json));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
        return this.client.execute(request);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, and T is inferred as RuntimeException at the
        // call site, so the compiler demands no throws clause. Callers write throw
        // sneakyThrow(...) so the compiler also sees that control ends there.
        throw (T) thrown;
    }
}
