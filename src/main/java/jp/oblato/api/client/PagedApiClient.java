/*
 * Fetches the caller's joined communities one page at a time through a JSON-RPC request. The
 * "result" object is converted to an entries type with a Gson built by the shared factory. Paging
 * parameters travel as a mutable bean passed directly as the request params. Closing this client
 * closes the wrapped API client.
 */
package jp.oblato.api.client;

import java.io.Closeable;
import java.io.IOException;

import com.google.gson.Gson;

import org.json.JSONException;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.community.MixiTypeFindEntries;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;
import rpc.ApiConstants;

import proguard.annotation.KeepClassMembers;

/**
 * ページングに対応するAPIクライアント
 */

public final class PagedApiClient implements Closeable {

    private final MixiApiClient client;

    public static final int DEFAULT_TYPE = 0;

    static {
        MixiGsonFactory.createInternal().create();
    }

    /**
     * KeepClassMembers stops ProGuard from renaming or removing these fields and accessors, so
     * names read by reflection stay as written.
     */
    @KeepClassMembers
    public static class PagingParams {
        private String memberId;
        private int offset;
        private int limit;

        /**
         * @param memberId  ユーザーID
         * @param offset    offset
         * @param limit     取得件数
         */

        public PagingParams(String memberId, int offset, int limit) {
            this.memberId = memberId;
            this.offset = offset;
            this.limit = limit;
        }

        /**
         * Leaves memberId null and offset and limit at 0 until the setters fill them in.
         */
        public PagingParams() {
        }

        /**
         * @return  取得件数を返します
         */

        public int getLimit() {
            return limit;
        }

        /**
         * @return  ユーザーIDを返します
         */

        public String getMemberId() {
            return memberId;
        }

        /**
         * @return  offsetを返します
         */

        public int getOffset() {
            return offset;
        }

        /**
         * @param limit   取得件数
         */

        public void setLimit(int limit) {
            this.limit = limit;
        }

        /**
         * @param memberId   ユーザーID
         */

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        /**
         * @param offset   offset
         */

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }

    /**
     * @param client    APIクライアント
     */

    public PagedApiClient(MixiApiClient client) {
        this.client = client;
        MixiGsonFactory.createInternal().create();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void close() throws IOException {
        client.close();
    }

    /**
     * 参加しているコミュニティの一覧を取得します。
     * The "result" object is kept as the origin of the returned entries (JoinedCommunitiesCache stores it).
     *
     * @param params    メンバーID、offset、取得件数
     */
    public MixiTypeFindEntries findJoinedCommunities(PagingParams params) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // A fresh Gson is built on each call and captured by the parser lambda, which receives the
        // response object.
        final Gson gson = MixiGsonFactory.createInternal().create();
        JsonRpcRequest<MixiTypeFindEntries> request = JsonRpcRequestFactory.createRequestWithParser(
                ApiConstants.endpoint("community", "member.findJoinedCommunities"), params, response -> {
                    try {
                        // Only the "result" object is re-serialized to text and handed to
                        // fromJson. A missing result raises JSONException, which is rethrown as a
                        // response exception carrying its message.
                        return MixiTypeFindEntries.fromJson(response.getJSONObject("result").toString(), gson);
                    } catch (JSONException e) {
                        throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
                    }
                });
        // The parser lambda throws only the response exception, so the declared network, server,
        // token and request exceptions come from execute.
        return client.execute(request);
    }
}
