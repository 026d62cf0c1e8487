/*
 * Calls the wall JSON-RPC methods for deleting entries, finding a timeline page and posting a
 * message, each through the wrapped API client. Request beans are serialized with one static Gson
 * from the shared factory. That same Gson is exposed package-wide, so the generic and wall
 * response parsers read entries with identical settings. Deletion names its result through a type
 * token, the timeline uses GenericResponseParser kind 1, and posting reuses a WallResponseParser
 * of kind 1 that reads result.entry. Closing closes the wrapped client.
 */
package jp.oblato.api.client;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.api.entity.PagedResult;
import jp.oblato.api.entity.person.MixiWallDeletedEntriesResponse;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

/**
 * ウォールAPIに接続するためのクライアント
 *
 */
public final class WallApiClient implements Closeable {

    private final MixiApiClient client;

    /**
     * One parser instance holding only its final kind, reused for every post; kind 1 reads
     * result.entry as a wall entry.
     */
    private static final WallResponseParser wallParser = new WallResponseParser(1);

    public static final int MODE_DEFAULT = 0;

    public static final int API_VERSION = 1;

    /**
     * Gson builds the timeline params from these fields by reflection, so their names, under the
     * factory's naming settings, decide the JSON keys; the ProGuard annotation keeps them from
     * being renamed.
     */
    @KeepClassMembers
    public static class WallTimelineRequest {
        private int limit;
        /**
         * Boxed so the offset can be absent; the two-argument constructor leaves it null.
         */
        private Long offsetPostTime;
        private String targetId;

        /**
         * @param targetId          ターゲットユーザーのID
         * @param limit             Limit
         * @param offsetPostTime    offset post time
         */

        public WallTimelineRequest(String targetId, int limit, Long offsetPostTime) {
            this.targetId = targetId;
            this.limit = limit;
            this.offsetPostTime = offsetPostTime;
        }

        public WallTimelineRequest(String mixiId, int mixiLimit) {
            this(mixiId, mixiLimit, null);
        }

        /**
         * @return  取得件数
         */

        public int getLimit() {
            return limit;
        }

        /**
         * @return  offset post time
         */

        public long getOffsetPostTime() {
            return offsetPostTime;
        }

        /**
         * @return  ターゲットユーザーのID
         */

        public String getTargetId() {
            return targetId;
        }

        /**
         * For setter-based building: limit stays 0, and targetId and offsetPostTime stay null.
         */
        public WallTimelineRequest() {
        }

        /**
         * @param limit   取得件数
         */

        public void setLimit(int limit) {
            this.limit = limit;
        }

        /**
         * @param offsetPostTime   offset post time
         */

        public void setOffsetPostTime(long offsetPostTime) {
            // Takes a primitive long, so once set through here the offset can no longer be cleared
            // back to null.
            this.offsetPostTime = offsetPostTime;
        }

        /**
         * @param targetId   ターゲットユーザーのID
         */

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }
    }

    /**
     * Identifies one wall post by target, poster, post time and resource, and is passed as the
     * params of the delete call.
     */
    @KeepClassMembers
    public static class WallTargetRequest {
        private int postMemberId;
        private long postTime;
        private String resourceId;
        private int targetId;

        /**
         * @param targetMixiId  ID
         * @param postMixiId    post ID
         * @param time  post time
         * @param resource  resource
         */

        public WallTargetRequest(int targetMixiId, int postMixiId, long time, String resource) {
            targetId = targetMixiId;
            postMemberId = postMixiId;
            postTime = time;
            resourceId = resource;
        }

        /**
         * @return  post ID
         */

        public int getPostMemberId() {
            return postMemberId;
        }

        /**
         * @return  post time
         */

        public long getPostTime() {
            return postTime;
        }

        /**
         * @return  リソースID
         */

        public String getResourceId() {
            return resourceId;
        }

        /**
         * @return  ID
         */

        public int getTargetId() {
            return targetId;
        }

        /**
         * @param postMemberId   post ID
         */

        public void setPostMemberId(int postMemberId) {
            this.postMemberId = postMemberId;
        }

        /**
         * @param postTime   post time
         */

        public void setPostTime(long postTime) {
            this.postTime = postTime;
        }

        /**
         * @param resourceId   リソースID
         */

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        /**
         * @param targetId   ID
         */

        public void setTargetId(int targetId) {
            this.targetId = targetId;
        }

        /**
         * For setter-based building: the int fields and postTime stay 0 and resourceId stays null.
         */
        public WallTargetRequest() {
        }
    }

    /**
     * ウォールメッセージAPIの呼び出しの際に使用するリクエストデータ
     */
    @KeepClassMembers
    public static class WallMessageRequest {
        private String body;
        private String parentResourceId;
        /**
         * Boxed so that a post which is not a reply can leave it null, as the two-argument
         * constructor does.
         */
        private Integer recipientMemberId;
        private int targetId;

        /**
         * @param targetId       ウォールメッセージの投稿先のID
         * @param body           ウォールメッセージの投稿内容
         */

        public WallMessageRequest(int targetId, String body) {
            // Passes null for both reply fields, so this builds a plain post rather than a reply.
            this(targetId, body, null, null);
        }

        /**
         * @param targetId              ウォールメッセージの投稿先のID
         * @param body                  ウォールメッセージの投稿内容
         * @param parentResourceId      返信先のウォールメッセージのリソースID
         * @param recipientMemberId     返信先のID
         */

        public WallMessageRequest(int targetId, String body, String parentResourceId, Integer recipientMemberId) {
            this.targetId = targetId;
            this.body = body;
            this.parentResourceId = parentResourceId;
            this.recipientMemberId = recipientMemberId;
        }

        /**
         * 投稿内容を取得.
         *
         * @return 投稿メッセージ
         */

        public String getBody() {
            return body;
        }

        /**
         * 返信先のウォールメッセージのリソースIDを取得します。返信を行わない場合は、{@code null}が返されます。
         *
         * @return 返信先のウォールメッセージのリソースID
         */

        public String getParentResourceId() {
            return parentResourceId;
        }

        /**
         * @see WallMessageRequest#recipientMemberId
         */

        public int getRecipientMemberId() {
            return recipientMemberId;
        }

        /**
         * 投稿先のIDを取得.
         *
         * @return 投稿先のID
         */

        public int getTargetId() {
            return targetId;
        }

        /**
         * ウォールメッセージの投稿内容を設定.
         *
         * @param body 投稿メッセージ
         */

        public void setBody(String body) {
            this.body = body;
        }

        /**
         * 返信先のウォールメッセージのリソースIDを設定. 返信を行わない場合は、{@code null}を設定して下さい。
         *
         * @param parentResourceId 返信先のウォールメッセージのリソースID
         */

        public void setParentResourceId(String parentResourceId) {
            this.parentResourceId = parentResourceId;
        }

        /**
         * @see WallMessageRequest#recipientMemberId
         */

        public void setRecipientMemberId(int value) {
            // The int argument is boxed on assignment, so after this call the field is no longer
            // null.
            recipientMemberId = value;
        }

        /**
         * 投稿先のIDを設定.
         *
         * @param targetId 投稿先のID
         */

        public void setTargetId(int targetId) {
            this.targetId = targetId;
        }
        /**
         * Leaves targetId at 0 and the other three fields null.
         */
        public WallMessageRequest() {
        }
    }

    /**
     * Built once when the class loads and shared by every client instance. Through getGson it is
     * also used by GenericResponseParser kind 1 and WallResponseParser kind 1.
     */
    private static final Gson gson = MixiGsonFactory.createInternal().create();

    /**
     * Package-private, so the response parsers in this package deserialize with the same
     * configuration used to build requests.
     */
    static Gson getGson() {
        return gson;
    }

    /**
     * @param client   APIクライアント
     */

    public WallApiClient(MixiApiClient client) {
        // Stores the given client; close() closes that same client.
        this.client = client;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void close() throws IOException {
        client.close();
    }

    /**
     * ウォールメッセージを削除
     *
     * @param targetRequest   ウォールAPIのリクエストに用いるデータ
     * @return  削除済みエントリーの結果データを返します
     * @throws MixiApiInvalidRefreshTokenException
     * @throws MixiApiNetworkException
     * @throws MixiApiResponseException
     * @throws MixiApiServerException
     */

    public MixiWallDeletedEntriesResponse deleteEntries(WallTargetRequest targetRequest) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // Uses no custom parser: the factory gets the bean, the method name and the
        // deleted-entries type taken from the token.
        JsonRpcRequest<MixiWallDeletedEntriesResponse> request = JsonRpcRequestFactory.createRequest(targetRequest, "jp.oblato.wall.message.delete", new WallDeletedEntriesTypeToken().getType());
        return client.execute(request);
    }

    /**
     * タイムラインを検索.
     *
     * @param timelineRequest   タイムラインAPIのリクエストに用いるデータ
     * @return  エントリーの結果データを返します。
     * @throws MixiApiInvalidRefreshTokenException
     * @throws MixiApiNetworkException
     * @throws MixiApiRequestException
     * @throws MixiApiResponseException
     * @throws MixiApiServerException
     */

    public PagedResult<MixiWallEntry> findTimeline(WallTimelineRequest timelineRequest) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        JsonRpcRequest<PagedResult<MixiWallEntry>> request;
        JSONObject jSONObject;
        try {
            // The bean is serialized to a string and parsed back, giving the JSONObject that
            // JsonRpcRequest takes as params. A failure at this step is reported as a
            // request-composition error.
            jSONObject = new JSONObject(gson.toJson(timelineRequest));
            try {
                request = new JsonRpcRequest<>("jp.oblato.wall.timeline.find", jSONObject, new GenericResponseParser(1));
                return client.execute(request);
            } catch (JSONException e) {
                throw new MixiApiResponseException("an error occurred while parsing json: ", e);
            }
        } catch (JSONException e2) {
            throw new MixiApiRequestException("an error occurred while composing json: ", e2);
        }
    }

    /**
     * Wallに　メッセージをポストします。
     *
     * @param messageRequest   ウォールメッセージの投稿内容
     * @return  投稿されたエントリーの結果データを返します。
     * @throws MixiApiInvalidRefreshTokenException
     * @throws MixiApiNetworkException
     * @throws MixiApiRequestException
     * @throws MixiApiResponseException
     * @throws MixiApiServerException
     */

    public MixiWallEntry postMessage(WallMessageRequest messageRequest) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        JsonRpcRequest<MixiWallEntry> request;
        JSONObject jSONObject;
        try {
            // Same two-stage conversion as findTimeline, with the shared wall parser returning the
            // entry found under result.entry.
            jSONObject = new JSONObject(gson.toJson(messageRequest));
            try {
                request = new JsonRpcRequest<>("jp.oblato.wall.message.post", jSONObject, wallParser);
                return client.execute(request);
            } catch (JSONException e) {
                throw new MixiApiResponseException("an error occurred while parsing json: ", e);
            }
        } catch (JSONException e2) {
            throw new MixiApiRequestException("an error occurred while composing json: ", e2);
        }
    }
}
