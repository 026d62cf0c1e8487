/*
 * Sends create and delete calls for feedback on voice comments as JSON-RPC requests, and decodes a
 * reply result as MixiStatus. A caller fills VoiceReplyParams and picks a MethodType. sendReply
 * checks the pair, serializes the params with the class-wide Gson, runs the request on the wrapped
 * MixiApiClient and hands the response to WallResponseParser. parseReplyResult is a separate
 * static helper that reads a response's "result" into MixiStatus with the same Gson.
 */
package jp.oblato.api.client;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.IOException;
import java.util.Objects;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiStatus;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

public final class MixiReplyApiClient implements Closeable {
    public static final int DEFAULT_VALUE;
    /**
     * Built once in the static block from MixiGsonFactory's internal settings and shared by
     * sendReply and parseReplyResult.
     */
    private static final Gson gson;
    private final MixiApiClient connection;

    /**
     * Keeps field names under ProGuard, since Gson turns these fields into the request's JSON
     * keys.
     */
    @KeepClassMembers
    public static class VoiceReplyParams {
        private static final String SERVICE_TYPE_PARAM = "voice";
        private long commentMemberId;
        private long commentPostTime;
        /**
         * Boxed, unlike the comment fields, so these two can stay null; the long fields default to
         * 0 when unset.
         */
        private Long feedbackMemberId;
        private Long feedbackPostTime;
        private String id;
        private long ownerId;
        private String resourceId;
        private long viewerId;
        /**
         * Gson serializes this final instance field, so every request carries serviceType "voice";
         * the static SERVICE_TYPE_PARAM is skipped because Gson leaves static fields out.
         */
        private final String serviceType = "voice";

        public long getCommentMemberId() {
            return this.commentMemberId;
        }

        public long getCommentPostTime() {
            return this.commentPostTime;
        }

        public Long getFeedbackMemberId() {
            return this.feedbackMemberId;
        }

        public Long getFeedbackPostTime() {
            return this.feedbackPostTime;
        }

        public String getId() {
            return this.id;
        }

        public long getOwnerId() {
            return this.ownerId;
        }

        public String getResourceId() {
            return this.resourceId;
        }

        public long getViewerId() {
            return this.viewerId;
        }

        public void setCommentMemberId(long commentMemberId) {
            this.commentMemberId = commentMemberId;
        }

        public void setCommentPostTime(long commentPostTime) {
            this.commentPostTime = commentPostTime;
        }

        public void setFeedbackMemberId(Long feedbackMemberId) {
            this.feedbackMemberId = feedbackMemberId;
        }

        public void setFeedbackPostTime(Long feedbackPostTime) {
            this.feedbackPostTime = feedbackPostTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOwnerId(long ownerId) {
            this.ownerId = ownerId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public void setViewerId(long viewerId) {
            this.viewerId = viewerId;
        }

        @Override
        public String toString() {
            // Produces, for example, "VoiceReplyParams [resourceId=r1, commentMemberId=5,
            // ownerId=7, commentPostTime=100, feedbackPostTime=null, feedbackMemberId=null,
            // viewerId=9, id=null, serviceType=voice]".
            StringBuilder sb = new StringBuilder("VoiceReplyParams [resourceId=");
            sb.append(this.resourceId);
            sb.append(", commentMemberId=");
            sb.append(this.commentMemberId);
            sb.append(", ownerId=");
            sb.append(this.ownerId);
            sb.append(", commentPostTime=");
            sb.append(this.commentPostTime);
            sb.append(", feedbackPostTime=");
            sb.append(this.feedbackPostTime);
            sb.append(", feedbackMemberId=");
            sb.append(this.feedbackMemberId);
            sb.append(", viewerId=");
            sb.append(this.viewerId);
            sb.append(", id=");
            return sb.append(this.id).append(", serviceType=voice]").toString();
        }
    }

    /**
     * Each constant pairs an RPC method with VoiceReplyParams; createVoice resolves to
     * "jp.oblato.voice.comment.feedback.create".
     */
    public enum MethodType {
        createVoice("voice.comment.feedback.create"),
        deleteVoice("voice.comment.feedback.delete");

        private final Class<?> mClazz;
        private final String mMethod;

        MethodType(String method) {
            this.mMethod = method;
            this.mClazz = VoiceReplyParams.class;
        }

        public final String getApiMethodName() {
            // Prefixes the namespace, so deleteVoice gives
            // "jp.oblato.voice.comment.feedback.delete".
            return "jp.oblato." + this.mMethod;
        }

        public final boolean acceptsParams(VoiceReplyParams voiceReplyParams) {
            // Compares the exact runtime class, so a subclass of VoiceReplyParams is rejected, and
            // a null argument throws NullPointerException instead of returning false.
            return voiceReplyParams.getClass().equals(this.mClazz);
        }
    }

    static {
        DEFAULT_VALUE = 0;
        gson = MixiGsonFactory.createInternal().create();
    }

    public static Object parseReplyResult(JSONObject json) throws MixiApiResponseException {
        try {
            // getString yields the result value as text, which Gson parses as MixiStatus; a
            // missing "result" throws JSONException, rethrown as MixiApiResponseException.
            return gson.fromJson(json.getString("result"), MixiStatus.class);
        } catch (JSONException e) {
            Objects.toString(json);
            throw new MixiApiResponseException("response parse error:", e);
        }
    }

    public MixiReplyApiClient(MixiApiClient mixiApiClient) {
        this.connection = mixiApiClient;
    }

    @Override
    public final void close() throws IOException {
        // Null-checked, so closing with a null connection does nothing.
        MixiApiClient mixiApiClient = this.connection;
        if (mixiApiClient != null) {
            mixiApiClient.close();
        }
    }

    public final Object sendReply(MethodType methodType, VoiceReplyParams voiceReplyParams) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // A null methodType or a params object of another class fails here with
        // MixiApiRequestException, before any network call.
        if (methodType == null || !methodType.acceptsParams(voiceReplyParams)) {
            Objects.toString(methodType);
            Objects.toString(voiceReplyParams);
            throw new MixiApiRequestException("params validation fail");
        }
        try {
            JSONObject json = new JSONObject(gson.toJson(voiceReplyParams));
            MixiApiClient mixiApiClient = this.connection;
            // The method name comes from the MethodType and the params JSON is sent as built; the
            // return value is whatever WallResponseParser produces.
            return mixiApiClient.execute(new JsonRpcRequest<>(methodType.getApiMethodName(), json, new WallResponseParser(9)));
        } catch (JSONException e) {
            throw new MixiApiRequestException("params json convert error", e);
        }
    }
}
