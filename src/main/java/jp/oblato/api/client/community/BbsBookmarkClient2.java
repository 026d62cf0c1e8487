/*
 * Adds or removes a community board bookmark by building a two-field JSON params object, wrapping
 * it in a JSON-RPC request with a GenericResponseParser, and running it on a MixiApiClient
 * obtained from create(Context) or the package-private constructor. Both calls share that one
 * client, and close() closes it, so the instance cannot be reused after closing.
 */
package jp.oblato.api.client.community;

import jp.oblato.api.client.GenericResponseParser;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;
import org.json.JSONObject;

public final class BbsBookmarkClient2 implements Closeable {
    private final MixiApiClient client;

    /**
     * Package-private, so outside callers go through create(Context); the client passed in is
     * owned from then on, because close() closes it.
     */
    BbsBookmarkClient2(final MixiApiClient client) {
        this.client = client;
    }

    public static BbsBookmarkClient2 create(final Context context) {
        return new BbsBookmarkClient2(MixiApiClientFactory.createDefault(context));
    }

    @Override
    public void close() throws IOException {
        client.close();
    }

    /**
     * The result is whatever GenericResponseParser(4) produced for the response, cast to Boolean;
     * a result of any other type fails with ClassCastException.
     */
    public Boolean createBookmark(String communityId, String bbsId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {

        JSONObject params = new JSONObject();
        try {
            // A JSONException here is wrapped as MixiApiRequestException so callers only see the
            // declared API exceptions; with Android's org.json a null id removes that key instead
            // of failing.
            params.put("community_id", communityId);
            params.put("bbs_id", bbsId);
        } catch (JSONException e) {
            throw new MixiApiRequestException(e);
        }

        JsonRpcRequest<?> jsonRpcRequest = JsonRpcRequestFactory.createRequestFromJsonObject("jp.oblato.community.member.bookmark.bbs.create", params, new GenericResponseParser(4));

        return (Boolean)this.client.execute(jsonRpcRequest);
    }

    /**
     * Same params and parser as createBookmark and only the JSON-RPC method name differs, so any
     * change to one should be made to both.
     */
    public Boolean deleteBookmark(String communityId, String bbsId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        JSONObject params = new JSONObject();
        try {
            params.put("community_id", communityId);
            params.put("bbs_id", bbsId);
        } catch (JSONException e) {
            throw new MixiApiRequestException(e);
        }

        JsonRpcRequest<?> jsonRpcRequest = JsonRpcRequestFactory.createRequestFromJsonObject("jp.oblato.community.member.bookmark.bbs.delete", params, new GenericResponseParser(4));

        return (Boolean)this.client.execute(jsonRpcRequest);
    }
}
