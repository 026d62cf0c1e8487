/*
 * Fetches the paged lists of the community search screen over JSON-RPC. Each of the four public
 * methods passes a method name, an offset and limit, and a Gson Type to find. find wraps the
 * paging values in a PageQuery as the request params, attaches a parser that reads the reply's
 * "result" object into that Type, and runs the request on the shared MixiApiClient. The one Gson
 * instance is used only for those replies, and close closes the client passed to the constructor.
 */
package jp.oblato.api.client.community;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Type;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.collection.MixiEntityCollection;
import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;
import jp.oblato.api.entity.community.MixiTypeLookupResponseV2;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import org.json.JSONException;

import proguard.annotation.KeepClassMembers;

/**
 * コミュニティ検索画面の一覧（人気、おすすめ、最近更新のコミュニティ、最近更新の写真）を取得するAPIクライアント
 */
public final class CommunitySearchClient implements Closeable {

    /**
     * Parameter object of the list calls. ProGuard keeps its members, since the whole instance goes
     * to the Gson instance.
     */
    @KeepClassMembers
    public static class PageQuery {
        /**
         * No range check is made: any int, including zero or a negative value, is sent as given.
         */
        private final int offset;
        private final int limit;

        /**
         * @param offset 取得するリストのオフセット
         * @param limit 取得するリストの長さ
         */
        public PageQuery(final int offset, final int limit) {
            this.offset = offset;
            this.limit = limit;
        }
    }

    private final MixiApiClient client;
    private final Gson gson = MixiGsonFactory.createInternal().create();

    /**
     * This client is used for every call and is closed by close().
     */
    public CommunitySearchClient(MixiApiClient client) {
        this.client = client;
    }

    /**
     * type must be the full generic Type taken from a TypeToken, so Gson builds the typed entries
     * inside MixiEntityCollection rather than plain maps.
     */
    private <T> T find(String method, int offset, int limit, final Type type) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // The parser lambda is only attached here; nothing is sent until client.execute below.
        JsonRpcRequest<T> request = JsonRpcRequestFactory.createRequestWithParser(method, new PageQuery(offset, limit),
                response -> {
                    try {
                        // The result is turned back into text because Gson parses strings, not
                        // org.json objects; a missing "result" key, or one that is not an object,
                        // makes getJSONObject throw JSONException.
                        return gson.fromJson(response.getJSONObject("result").toString(), type);
                    } catch (JSONException | JsonSyntaxException e) {
                        // Both the org.json and the Gson failure become one
                        // MixiApiResponseException that keeps only the message, not the cause.
                        throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
                    }
                });
        // There is no catch here, so every exception client.execute throws reaches the caller
        // unchanged.
        return client.execute(request);
    }

    /**
     * 人気のコミュニティ
     */
    public MixiEntityCollection<MixiTypeCommunityEntryV2> findPopularCommunities(int offset, int limit)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // Example: findPopularCommunities(0, 20) sends findPopularEntries with PageQuery(0, 20) as
        // params and reads "result" as a collection of community entries.
        return find("jp.oblato.community.findPopularEntries", offset, limit,
                new TypeToken<MixiEntityCollection<MixiTypeCommunityEntryV2>>() { }.getType());
    }

    /**
     * おすすめのコミュニティ
     */
    public MixiEntityCollection<MixiTypeCommunityEntryV2> findRecommendedCommunities(int offset, int limit)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // Same path as the popular list; only the method name differs.
        return find("jp.oblato.community.findRecommendedEntries", offset, limit,
                new TypeToken<MixiEntityCollection<MixiTypeCommunityEntryV2>>() { }.getType());
    }

    /**
     * 最近更新のコミュニティ
     */
    public MixiEntityCollection<MixiTypeCommunityEntryV2> findRecentlyUpdatedCommunities(int offset, int limit)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // Same path again, with the recently updated method name.
        return find("jp.oblato.community.findRecentlyUpdatedEntries", offset, limit,
                new TypeToken<MixiEntityCollection<MixiTypeCommunityEntryV2>>() { }.getType());
    }

    /**
     * 最近更新の写真（画像つきのコメントと、そのトピック、コミュニティ）
     */
    public MixiEntityCollection<MixiTypeLookupResponseV2> findRecentlyUpdatedPhotos(int offset, int limit)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // Same paging, but each element of the result is read as a lookup response instead of a
        // community entry.
        return find("jp.oblato.community.comment.findRecentPhotoEntries", offset, limit,
                new TypeToken<MixiEntityCollection<MixiTypeLookupResponseV2>>() { }.getType());
    }

    @Override
    public void close() throws IOException {
        // Closes the MixiApiClient given to the constructor, which other holders of that client
        // may still be using.
        client.close();
    }
}
