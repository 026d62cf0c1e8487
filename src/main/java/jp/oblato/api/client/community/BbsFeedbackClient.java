/*
 * Sends, withdraws and lists likes on a community board over JSON-RPC. Each call serializes a
 * small target or query object with a per-instance Gson, reparses that text into a JSONObject of
 * params, picks a method name and hands a JsonRpcRequest to the wrapped MixiApiClient. List
 * responses come back through parseFeedbackList, which reads the "result" node with the same Gson
 * and FeedbackListEntityTypeToken. close() closes the wrapped client, so the instance cannot be
 * reused after that.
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
 * コミュニティの掲示板へのフィードバックに関するAPIのクライアントです。
 */
public final class BbsFeedbackClient implements Closeable {
    /**
     * Parameters for findFeedbacks; Gson serializes these private fields directly, so their names
     * and types decide the request keys, and renaming a field changes what the server receives.
     */
    @KeepClassMembers
    public static class BbsFeedbackQuery {
        private final String communityId;
        private final String bbsId;
        /**
         * Stored as the string form of the MixiSortOrder, because that string is what goes into
         * the params.
         */
        private final String order;
        private final int offset;
        private final int limit;
        private final boolean excludeLeftMember;

        /**
         * @param communityId コミュニティID
         * @param bbsId 掲示板ID
         * @param order 取得時の表示順序
         * @param offset 取得するリストのオフセット
         * @param limit 取得するリストの長さ
         */
        public BbsFeedbackQuery(final String communityId, final String bbsId,
                final MixiSortOrder order, final int offset, final int limit) {
            // The short form sets excludeLeftMember to true, so members who left the community are
            // dropped unless the long form says otherwise.
            this(communityId, bbsId, order, offset, limit, true);
        }

        /**
         * @param communityId コミュニティID
         * @param bbsId 掲示板ID
         * @param order 取得時の表示順序
         * @param offset 取得するリストのオフセット
         * @param limit 取得するリストの長さ
         * @param excludeLeftMember 取得結果からコミュニティ退会した会員を除外
         */
        public BbsFeedbackQuery(final String communityId, final String bbsId,
                final MixiSortOrder order, final int offset, final int limit,
                final boolean excludeLeftMember) {
            this.communityId = communityId;
            this.bbsId = bbsId;
            // toString() runs here, so a null order fails with NullPointerException at
            // construction rather than when the request is sent.
            this.order = order.toString();
            this.offset = offset;
            this.limit = limit;
            this.excludeLeftMember = excludeLeftMember;
        }

        public String getBbsId() {
            return bbsId;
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
    }

    /**
     * Identifies the board for sendFeedback; it is serialized the same way as BbsFeedbackQuery, so
     * only the two IDs reach the params.
     */
    @KeepClassMembers
    public static class BbsFeedbackTarget {
        private final String communityId;

        private final String bbsId;

        /**
         * @param communityId 対象のコミュニティID
         * @param bbsId 対象の掲示板ID
         */
        public BbsFeedbackTarget(final String communityId, final String bbsId) {
            this.communityId = communityId;
            this.bbsId = bbsId;
        }

        public String getBbsId() {
            return bbsId;
        }

        public String getCommunityId() {
            return communityId;
        }
    }

    private final MixiApiClient client;
    /**
     * Built once per client and used both to serialize requests and, through parseFeedbackList, to
     * deserialize responses.
     */
    private final Gson gson;

    /**
     * @param client 処理に使用する {@link MixiApiClient}
     */
    public BbsFeedbackClient(final MixiApiClient client) {
        this.client = client;
        gson = MixiGsonFactory.createInternal().create();
    }

    @Override
    public void close() throws IOException {
        client.close();
    }

    /**
     * コミュニティの掲示板に「いいね」を送信、または取り消します
     *
     * @param target フィードバックする対象のIDが格納された{@link BbsFeedbackTarget}
     * @param send 送信する場合は true。取り消す場合はfalse
     * @throws MixiApiInvalidRefreshTokenException リフレッシュトークンが無効の場合
     * @throws MixiApiNetworkException ネットワークにエラーがあった場合
     * @throws MixiApiRequestException リクエストの中でエラーが発生した場合
     * @throws MixiApiResponseException レスポンスの内容に解析できない問題があった場合
     * @throws MixiApiServerException サーバー側でエラーが発生した場合
     * @return 「いいね」の取り消し、又は送信に成功した場合は true
     */
    public boolean sendFeedback(final BbsFeedbackTarget target, final boolean send)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
                    MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final JSONObject jsonParams;
        try {
            // A null target serializes to the JSON literal null, which JSONObject rejects, so it
            // ends up as MixiApiRequestException with COMPOSING_JSON_ERROR.
            jsonParams = new JSONObject(gson.toJson(target));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }

        // One parser serves both directions; only the method name chosen below differs between
        // sending and withdrawing.
        final JsonParser responseParser = new GenericResponseParser(4);
        final String method;
        if (send) {
            method = "jp.oblato.community.bbs.feedback.createEntry";
        } else {
            method = "jp.oblato.community.bbs.feedback.deleteEntry";
        }
        final JsonRpcRequest<Boolean> rpcRequest;
        try {
            // The JsonRpcRequest constructor declares JSONException, which is wrapped with the
            // same error type as a params failure.
            rpcRequest = new JsonRpcRequest<>(method, jsonParams, responseParser);
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
        // execute yields a Boolean that is unboxed on return, so a null result would surface as
        // NullPointerException.
        return client.execute(rpcRequest);
    }

    /**
     * 掲示板に「いいね」したメンバーの一覧を取得します。
     *
     * @param query フィードバックの一覧取得時に使用するパラメータ
     * @throws MixiApiInvalidRefreshTokenException リフレッシュトークンが無効の場合
     * @throws MixiApiNetworkException ネットワークにエラーがあった場合
     * @throws MixiApiRequestException リクエストの中でエラーが発生した場合
     * @throws MixiApiResponseException レスポンスの内容に解析できない問題があった場合
     * @throws MixiApiServerException サーバー側でエラーが発生した場合
     * @return 掲示板に「いいね」をした会員一覧
     */
    public MixiFeedbackListEntity findFeedbacks(final BbsFeedbackQuery query)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
                    MixiApiResponseException, MixiApiServerException {

        final JSONObject jsonParams;
        try {
            jsonParams = new JSONObject(gson.toJson(query));
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }

        final JsonRpcRequest<MixiFeedbackListEntity> rpcRequest;
        // The lambda captures this so that parseFeedbackList can reach this instance's Gson when
        // the response arrives.
        final JsonParser responseParser = json -> parseFeedbackList(this, json);
        try {
            rpcRequest =
                    new JsonRpcRequest<>("jp.oblato.community.bbs.feedback.findEntries", jsonParams, responseParser);
        } catch (JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
        return client.execute(rpcRequest);
    }

    /**
     * レスポンスの "result" を {@link MixiFeedbackListEntity} に変換します。
     */
    public static MixiFeedbackListEntity parseFeedbackList(final BbsFeedbackClient feedbackClient,
            final JSONObject jsonObject) throws MixiApiResponseException {
        try {
            // Android's getString returns the "result" value as text, which is the object's JSON
            // text when the value is an object, and Gson then parses that text. A missing "result"
            // throws JSONException and is turned into MixiApiResponseException; a Gson
            // JsonSyntaxException is not caught here and propagates unchecked.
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
