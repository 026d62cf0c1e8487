package jp.oblato.api.core;

import java.util.ArrayList;
import java.util.Map;

import jp.oblato.api.exception.MixiApiException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerEntityConflictException;
import jp.oblato.api.exception.MixiApiServerException;

import okhttp3.RequestBody;

import org.json.JSONException;

/**
 * A transport that speaks HTTP directly: JSON-RPC calls, batches and uploads, and REST GET, POST,
 * PUT and DELETE. The {@link MixiApiClient} operations are carried out with these.
 */
public abstract class MixiApiConnection extends MixiApiClient {

    public abstract Object executeGet(String url, ResponseReader responseReader)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException;

    public abstract Object executePost(String url, RequestBody requestBody, ResponseConverter responseConverter)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException;

    public abstract String postString(String url, RequestBody requestBody)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException;

    public abstract String putString(String url, RequestBody requestBody)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerEntityConflictException, MixiApiServerException;

    public abstract void executeDelete(String url)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException;

    public abstract <T> T executeJsonRpc(JsonRpcRequest<T> request)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException;

    /**
     * Sends the requests as one JSON array. The result maps each answered request id to its
     * result or error.
     */
    public abstract Map<String, BatchResult> executeJsonRpcBatch(ArrayList<JsonRpcRequest<?>> requests)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException;

    public abstract <T> T executeJsonRpcWithUploads(JsonRpcRequest<T> request, ArrayList<UploadPart> parts)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException;

    /**
     * Cancels the request in flight, if any. Returns false when there is none.
     */
    public abstract boolean cancelRequest();

    @Override
    public abstract void close();

    /**
     * Authenticated when an access token can be had. Any failure to get one counts as not
     * authenticated.
     */
    @Override
    public boolean isAuthenticated() {
        try {
            return getAccessToken(false) != null;
        } catch (MixiApiException e) {
            return false;
        }
    }

    @Override
    public <T> T execute(JsonRpcRequest<T> request) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        return executeJsonRpc(request);
    }

    @Override
    public <T> T executeMultipart(JsonRpcRequest<T> request, ArrayList<Part> parts)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {
        ArrayList<UploadPart> uploadParts = new ArrayList<>(parts.size());
        for (Part part : parts) {
            uploadParts.add(new UploadPart(part));
        }
        return executeJsonRpcWithUploads(request, uploadParts);
    }

    @Override
    public Map executeBatch(ArrayList batchRequest) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        return executeJsonRpcBatch(batchRequest);
    }

    @Override
    public Object upload(String path, RequestBody body, ResponseConverter converter)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {
        return executePost(path, body, converter);
    }

    @Override
    public Object fetch(String path, final StringBodyHandler stringBodyHandler)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {
        return executeGet(path, new ResponseReader() {
            @Override
            public Object parse(String responseBody) throws MixiApiResponseException, JSONException {
                return stringBodyHandler.parseBody(responseBody);
            }
        });
    }

    @Override
    public String postBody(String path, RequestBody body) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        return postString(path, body);
    }

    /**
     * Sent as PUT, the request whose 409 reply is told apart as a conflict.
     */
    @Override
    public String postBodyChecked(String path, RequestBody body) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerEntityConflictException,
            MixiApiServerException {
        return putString(path, body);
    }

    /**
     * The JSON-RPC call under the name the REST-side clients use.
     */
    public final <T> T callJsonRpc(JsonRpcRequest<T> request) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        return executeJsonRpc(request);
    }

    /**
     * GET with the reader's result cast to the type the caller expects.
     */
    @SuppressWarnings("unchecked")
    public final <T> T get(String url, ResponseReader responseReader) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        return (T) executeGet(url, responseReader);
    }

    public final String post(String url, RequestBody requestBody) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        return postString(url, requestBody);
    }

    public final String put(String url, RequestBody requestBody) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerEntityConflictException,
            MixiApiServerException {
        return putString(url, requestBody);
    }

    /**
     * Deletes the resource at the given path.
     */
    @Override
    public final void delete(String url) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiResponseException, MixiApiServerException {
        executeDelete(url);
    }

    /**
     * GETs a page and hands its HTML to the callback; the page keeps url as its base URL.
     * authorized: the page is always requested with the account's token.
     */
    public final AuthPage requestPage(String url, StringBodyHandler<String> callback, boolean authorized)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {
        String html = (String) fetch(url, callback);
        return new AuthPage(url, html, "text/html", "UTF-8");
    }
}
