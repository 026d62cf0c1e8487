/*
 * Adds or removes a bookmark on a community board by running a JSON-RPC call at once and returning
 * the Boolean its parser yields. Both constructors leave the connection and the Gson unset.
 * create() builds them with MixiApiClientFactory and MixiGsonFactory and assigns them afterwards,
 * so addBookmark, removeBookmark and close need an instance made by create(). Each call serializes
 * a small request object into the params JSONObject before building the request.
 */
package jp.oblato.api.client.community;

import jp.oblato.api.client.GenericResponseParser;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Closeable;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import fileutil.IoUtils;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

public class BbsBookmarkClient implements Closeable {
    /**
     * Assigned only by create(); both calls and close() use it.
     */
    private MixiApiClient connection;
    private Gson gson;

    public BbsBookmarkClient() {}

    /**
     * Serialized by field name as the params of "jp.oblato.community.member.bookmark.create".
     */
    @KeepClassMembers
    public static class BookmarkRequest {
        private final String bbsId;
        private final String communityId;

        public BookmarkRequest(String bbsId, String communityId) {
            this.bbsId = bbsId;
            this.communityId = communityId;
        }

        public String getBbsId() {
            return this.bbsId;
        }

        public String getCommunityId() {
            return this.communityId;
        }
    }

    /**
     * Serialized by field name as the params of "jp.oblato.community.member.bookmark.delete". Only
     * bbsId is sent.
     */
    @KeepClassMembers
    public static class BookmarkDeleteRequest {
        private final String bbsId;

        public BookmarkDeleteRequest(String bbsId) {
            this.bbsId = bbsId;
        }

        public String getBbsId() {
            return this.bbsId;
        }
    }

    /**
     * Factory for a usable client: it writes the default connection for the given Context and an
     * internal Gson straight into the private fields.
     */
    public static BbsBookmarkClient create(Context context) {
        MixiApiClient apiClient = MixiApiClientFactory.createDefault(context);
        BbsBookmarkClient client = new BbsBookmarkClient(0);
        client.connection = apiClient;
        client.gson = MixiGsonFactory.createInternal().create();
        return client;
    }

    @Override
    public void close() {
        // Closing goes through IoUtils.closeQuietly, and close() itself declares no checked
        // exception.
        IoUtils.closeQuietly(this.connection);
    }

    /**
     * Sends bbsId and communityId to "jp.oblato.community.member.bookmark.create". A failure while
     * building the params becomes MixiApiRequestException with COMPOSING_JSON_ERROR before
     * anything is sent; failures from execute pass through unchanged.
     */
    public boolean addBookmark(String bbsId, String communityId) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        BookmarkRequest bookmarkRequest = new BookmarkRequest(bbsId, communityId);
        JSONObject json = null;
        try {
            json = new JSONObject(this.gson.toJson(bookmarkRequest));
        } catch(JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }

        // The value from execute is cast to Boolean and unboxed, so this parser must yield a
        // non-null Boolean for the call.
        GenericResponseParser parser = new GenericResponseParser(4);

        try {
            if (false) {
                throw (JSONException) null;
            }
            JsonRpcRequest request = new JsonRpcRequest<>("jp.oblato.community.member.bookmark.create", json, parser);
            return (Boolean) this.connection.execute(request);
        } catch(JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    /**
     * Follows the same steps as addBookmark, but against
     * "jp.oblato.community.member.bookmark.delete", with a GenericResponseParser built the same
     * way and the same Boolean cast.
     */
    public boolean removeBookmark(String bbsId) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        BookmarkDeleteRequest deleteRequest = new BookmarkDeleteRequest(bbsId);
        JSONObject json = null;
        try {
            json = new JSONObject(this.gson.toJson(deleteRequest));
        } catch(JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }

        GenericResponseParser parser = new GenericResponseParser(4);

        try {
            if (false) {
                throw (JSONException) null;
            }
            JsonRpcRequest request = new JsonRpcRequest<>("jp.oblato.community.member.bookmark.delete", json, parser);
            return (Boolean) this.connection.execute(request);
        } catch(JSONException e) {
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    /**
     * Called by create(); it sets no field and leaves both to create().
     */
    public BbsBookmarkClient(int i) {}

}
