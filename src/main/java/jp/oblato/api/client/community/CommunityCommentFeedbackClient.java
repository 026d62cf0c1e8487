/*
 * Sends, withdraws and lists likes on a single community board comment over JSON-RPC. A comment is
 * identified by the community and board IDs plus three values copied from a BbsComment: its
 * comment ID, its sender's ID and its timestamp. Target and query objects are serialized by a
 * per-instance Gson into params and sent through the wrapped MixiApiClient. List responses are
 * read back by parseFeedbackList with the same Gson. close() closes the wrapped client.
 */
package jp.oblato.api.client.community;

import jp.oblato.api.client.GenericResponseParser;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Type;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiFeedbackListEntity;
import jp.oblato.api.entity.MixiSortOrder;
import jp.oblato.api.entity.community.BbsComment;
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

/**
 * コミュニティのコメントフィードバックに関するAPIのクライアントです。
 */
public final class CommunityCommentFeedbackClient implements Closeable {
    /**
     * Parameters for findFeedbacks; Gson serializes these private fields directly, so renaming a
     * field changes the key sent to the server.
     */
    @KeepClassMembers
    public static class CommentFeedbackQuery {
        private final String communityId;
        private final String bbsId;
        private final String commentId;
        /**
         * The commenter's member ID, taken from the comment's sender when the query is built.
         */
        private final String commentMemberId;
        /**
         * The comment's timestamp as given by BbsComment.getTimestamp(), sent as part of the
         * comment's identity alongside its ID and sender.
         */
        private final long commentPostTime;
        private final String order;
        private final int offset;
        private final int limit;
        private final boolean excludeLeftMember;
        private final boolean includeMemberDetail;

        /**
         * @param communityId コミュニティID
         * @param bbsId 掲示板ID
         * @param targetComment 対象にするコメント
         * @param order 取得時の表示順序
         * @param offset 取得するリストのオフセット
         * @param limit 取得するリストの長さ
         */
        public CommentFeedbackQuery(final String communityId, final String bbsId,
                final BbsComment targetComment, final MixiSortOrder order,
                final int offset, final int limit) {
            // The short form sets both excludeLeftMember and includeMemberDetail to true.
            this(communityId, bbsId, targetComment, order, offset, limit, true, true);
        }

        /**
         * @param communityId コミュニティID
         * @param bbsId 掲示板ID
         * @param targetComment 対象にするコメント
         * @param order 取得時の表示順序
         * @param offset 取得するリストのオフセット
         * @param limit 取得するリストの長さ
         * @param excludeLeftMember 取得結果からコミュニティ退会した会員を除外
         * @param includeMemberDetail フィードバックした会員の詳細情報を含む
         */
        public CommentFeedbackQuery(final String communityId, final String bbsId,
                final BbsComment targetComment, final MixiSortOrder order,
                final int offset, final int limit,
                final boolean excludeLeftMember, final boolean includeMemberDetail) {
            this.communityId = communityId;
            this.bbsId = bbsId;
            // The comment's values are read once here, so later changes to targetComment do not
            // affect this query; a null comment, sender or order throws NullPointerException at
            // construction.
            this.commentId = targetComment.getCommentId();
            this.commentMemberId = targetComment.getSender().getId();
            this.commentPostTime = targetComment.getTimestamp();
            this.order = order.toString();
            this.offset = offset;
            this.limit = limit;
            this.excludeLeftMember = excludeLeftMember;
            this.includeMemberDetail = includeMemberDetail;
        }

        public String getBbsId() {
            return bbsId;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getCommentMemberId() {
            return commentMemberId;
        }

        public long getCommentPostTime() {
            return commentPostTime;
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

        public String getOrder() {
            return order;
        }

        public boolean isExcludeLeftMember() {
            return excludeLeftMember;
        }

        public boolean isIncludeMemberDetail() {
            return includeMemberDetail;
        }
    }

    /**
     * Identifies the comment to like or unlike, using the same identity fields as
     * CommentFeedbackQuery but without paging or filters.
     */
    @KeepClassMembers
    public static class CommentFeedbackTarget {
        private final String communityId;
        private final String bbsId;
        private final String commentId;
        private final String commentMemberId;
        private final long commentPostTime;

        /**
         * @param communityId 対象のコミュニティID
         * @param bbsId 対象の掲示板ID
         * @param targetComment 対象のコメント
         */
        public CommentFeedbackTarget(final String communityId, final String bbsId, final BbsComment targetComment) {
            this.communityId = communityId;
            this.bbsId = bbsId;
            // Derived the same way as in the query: the sender ID and timestamp come from the
            // comment, and a null comment or sender throws NullPointerException.
            commentId = targetComment.getCommentId();
            commentMemberId = targetComment.getSender().getId();
            commentPostTime = targetComment.getTimestamp();
        }

        public String getBbsId() {
            return bbsId;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getCommentMemberId() {
            return commentMemberId;
        }

        public long getCommentPostTime() {
            return commentPostTime;
        }

        public String getCommunityId() {
            return communityId;
        }
    }

    private final MixiApiClient client;
    /**
     * Per-instance Gson used both for request serialization and for parseFeedbackList.
     */
    private final Gson gson;

    /**
     * @param client 処理に使用する {@link MixiApiClient}
     */
    public CommunityCommentFeedbackClient(final MixiApiClient client) {
        this.client = client;
        gson = MixiGsonFactory.createInternal().create();
    }

    @Override
    public void close() throws IOException {
        client.close();
    }

    /**
     * コミュニティのコメントに「いいね」を送信、または取り消します
     *
     * @param target フィードバックするコメントの ID
     * @param send 送信する場合は true。取り消す場合はfalse
     * @throws MixiApiInvalidRefreshTokenException リフレッシュトークンが無効の場合
     * @throws MixiApiNetworkException ネットワークにエラーがあった場合
     * @throws MixiApiRequestException リクエストの中でエラーが発生した場合
     * @throws MixiApiResponseException レスポンスの内容に解析できない問題があった場合
     * @throws MixiApiServerException サーバー側でエラーが発生した場合
     * @return 「いいね」の取り消し、又は送信に成功した場合は true
     */
    public boolean sendFeedback(final CommentFeedbackTarget target, final boolean send)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
                    MixiApiResponseException, MixiApiServerException {
        final JSONObject jsonParams;
        try {
            // A null target serializes to the JSON literal null, which JSONObject rejects, so it
            // ends up as MixiApiRequestException with COMPOSING_JSON_ERROR.
            jsonParams = new JSONObject(gson.toJson(target));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
        final JsonParser responseParser = new GenericResponseParser(4);
        final String method;
        // true selects createEntry and false selects deleteEntry; the params and parser are the
        // same either way.
        if (send) {
            method = "jp.oblato.community.bbs.comment.feedback.createEntry";
        } else {
            method = "jp.oblato.community.bbs.comment.feedback.deleteEntry";
        }
        final JsonRpcRequest<Boolean> rpcRequest;
        try {
            // The JsonRpcRequest constructor declares JSONException, and it is wrapped like a
            // params failure.
            rpcRequest = new JsonRpcRequest<>(method, jsonParams, responseParser);
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
        // The Boolean result is unboxed on return, so a null result would surface as
        // NullPointerException.
        return client.execute(rpcRequest);
    }

    /**
     * コメントに「いいね」した会員の一覧を取得します。
     *
     * @param query フィードバックの一覧取得時に使用するパラメータ
     * @throws MixiApiInvalidRefreshTokenException リフレッシュトークンが無効の場合
     * @throws MixiApiNetworkException ネットワークにエラーがあった場合
     * @throws MixiApiRequestException リクエストの中でエラーが発生した場合
     * @throws MixiApiResponseException レスポンスの内容に解析できない問題があった場合
     * @throws MixiApiServerException サーバー側でエラーが発生した場合
     * @return コメントに「いいね」をした会員一覧
     */
    public MixiFeedbackListEntity findFeedbacks(final CommentFeedbackQuery query)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
                    MixiApiResponseException, MixiApiServerException {

        final JSONObject jsonParams;
        try {
            jsonParams = new JSONObject(gson.toJson(query));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }

        final JsonRpcRequest<MixiFeedbackListEntity> rpcRequest;
        // Captures this so the response is parsed with this instance's Gson.
        final JsonParser responseParser = json -> parseFeedbackList(this, json);
        try {
            rpcRequest =
                    new JsonRpcRequest<>("jp.oblato.community.bbs.comment.feedback.findEntries", jsonParams,
                            responseParser);
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
        return client.execute(rpcRequest);
    }

    /**
     * レスポンスの "result" を {@link MixiFeedbackListEntity} に変換します。
     */
    public static MixiFeedbackListEntity parseFeedbackList(final CommunityCommentFeedbackClient feedbackClient,
            final JSONObject jsonObject) throws MixiApiResponseException {
        try {
            // getString yields "result" as text, which is its JSON text when the value is an
            // object. A missing key becomes MixiApiResponseException, while a Gson
            // JsonSyntaxException is not caught and propagates unchecked.
            final String resultNode = jsonObject.getString("result");
            final Type entityType = new FeedbackListEntityTypeToken().getType();
            // For example, {"result":{...}} passes only the inner object's text to Gson, typed
            // through FeedbackListEntityTypeToken.
            return (MixiFeedbackListEntity) feedbackClient.gson.fromJson(resultNode, entityType);
        } catch (JSONException e) {
            throw new MixiApiResponseException(
                    "an error occurred while parsing json: " + e.getMessage());
        }
    }
}
