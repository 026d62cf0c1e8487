/*
 * Sends HTTP requests for the API through a shared OkHttpClient and turns their status codes into
 * results or typed exceptions. Each public entry point hands off to doGet, doPost, doPut or
 * doDelete, which call the synchronized execute to build and run the request, adding an OAuth
 * header from TokenManagerConnection when a token is required. On a 401 those methods check the
 * WWW-Authenticate header and repeat the request once with a forced token refresh. The call in
 * flight is kept in a volatile field so that cancelRequest, run from another thread, can cancel
 * it. JSON-RPC calls, batches and multipart uploads all post to one endpoint.
 */
package jp.oblato.api.core;

import android.content.Context;
import android.net.Uri;

import com.android.internal.http.multipart.PartSource;

import authheader.AuthHeaderParser;
import fensator.commons.http.FixedHttpClient;
import config.ApiEndpoints;
import headerparam.HeaderParameter;
import httpsupport.MediaRequestBodies;
import fileutil.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRedirectionException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerEntityConflictException;
import jp.oblato.api.exception.MixiApiServerException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

final class MixiApiClientImplV2 extends MixiApiConnection {
    /**
     * Supplied by the caller and used for every request; close leaves it alone.
     */
    private final OkHttpClient client;
    private final Context context;
    /**
     * Null when requireToken is false, so getAccessToken and close check it before use.
     */
    private final TokenManagerConnection tokenProvider;
    /**
     * Passed through to fetchToken on every token lookup; nothing else in this class reads it.
     */
    private final boolean isApiRequestClient;
    /**
     * Also decides whether execute adds the Authorization header, because every do-method passes
     * this value as addOauthHeader.
     */
    private final boolean requireToken;
    /**
     * Set only while execute is running a call and cleared in its finally block; volatile so that
     * cancelRequest, which is not synchronized, sees the value written by the request thread.
     */
    private volatile Call currentCall;

    /**
     * Picks the HTTP method in execute; a constant added here without a matching case there
     * reaches the default branch and throws UnsupportedOperationException.
     */
    private enum RequestType {
        POST,
        GET,
        PUT,
        DELETE
    }

    /**
     * The token manager is created only when requireToken is true; otherwise requests go out with
     * no Authorization header and getAccessToken returns null.
     */
    MixiApiClientImplV2(Context context, OkHttpClient okHttpClient, boolean isApiRequestClient, boolean requireToken) {
        this.context = context;
        this.client = okHttpClient;
        this.tokenProvider = requireToken ? new TokenManagerConnection(context) : null;
        this.isApiRequestClient = isApiRequestClient;
        this.requireToken = requireToken;
    }

    /**
     * Synchronized, so one instance runs one request at a time and currentCall never holds more
     * than one call. The token is fetched before the try block, so token errors reach the caller
     * unwrapped, while any failure of the call itself, cancellation included, becomes a
     * MixiApiNetworkException carrying only the message. The caller owns the returned response and
     * must close its body.
     */
    private synchronized Response execute(RequestType requestType, String url, RequestBody requestBody, String userAgent, boolean addOauthHeader, boolean forceRefresh) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(Uri.parse(url).buildUpon().appendQueryParameter("disablePlatformUserId", "1").build().toString());
        if (userAgent != null) {
            requestBuilder.addHeader("User-Agent", userAgent);
        }
        if (addOauthHeader) {
            // forceRefresh is passed straight through to the token manager; only the 401 retry
            // paths call this with it set to true.
            requestBuilder.addHeader("Authorization", "OAuth " + getAccessToken(forceRefresh));
        }
        switch (requestType) {
            case POST:
                requestBuilder.addHeader("Accept-Encoding", "gzip, deflate");
                requestBuilder.post(requestBody);
                break;
            case GET:
                requestBuilder.get();
                break;
            case PUT:
                requestBuilder.put(requestBody);
                break;
            case DELETE:
                // A body is sent with DELETE only when one is given; doDelete always passes null,
                // so the bodyless form is what runs.
                if (requestBody != null) {
                    requestBuilder.delete(requestBody);
                    break;
                }
                requestBuilder.delete();
                break;
            default:
                throw new UnsupportedOperationException("RequestType: " + requestType + "is not supported.");
        }
        Request request = requestBuilder.build();
        try {
            this.currentCall = this.client.newCall(request);
            Response execute = this.currentCall.execute();
            return execute;
        } catch (Exception e) {
            throw new MixiApiNetworkException(e.getMessage());
        } finally {
            // Cleared whether the call returned or threw, so a later cancelRequest returns false
            // instead of touching a finished call.
            this.currentCall = null;
        }
    }

    /**
     * Only 200 counts as success. The reader must consume the body inside convert, because the
     * finally block closes it as soon as this method returns. On a 401 retry the first response
     * stays open until the repeated request finishes, since the recursive call runs inside the
     * try.
     */
    protected final Object doGet(String url, ResponseReader responseReader, boolean forceRefresh, boolean retryOnUnauthorized) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        Response response = execute(RequestType.GET, url, null, null, this.requireToken, forceRefresh);
        try {
            switch (response.code()) {
                case 200:
                    return responseReader.convert(response);
                case 301:
                case 302:
                    throw new MixiApiRedirectionException(response);
                case 401:
                    if (retryOnUnauthorized) {
                        // retry once with a refreshed token
                        checkUnauthorizedResponse(response);
                        return doGet(url, responseReader, true, false);
                    }
                    throw MixiApiServerException.fromResponse(response);
                default:
                    throw MixiApiServerException.fromResponse(response);
            }
        } finally {
            IoUtils.closeQuietly(response.body());
        }
    }

    @Override
    public final Context getContext() {
        return this.context;
    }

    /**
     * Like doGet, but 201 is also success, and 204 returns null without calling the converter, so
     * callers can get null for an empty reply. The User-Agent header is set only when userAgent is
     * non-null; executePost passes null while the JSON-RPC methods pass a resolved value.
     */
    protected final <T> T doPost(String url, RequestBody requestBody, String userAgent, ResponseConverter<T> responseConverter, boolean forceRefresh, boolean retryOnUnauthorized) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        Response response = execute(RequestType.POST, url, requestBody, userAgent, this.requireToken, forceRefresh);
        try {
            switch (response.code()) {
                case 200:
                case 201:
                    return responseConverter.convert(response);
                case 204:
                    return null;
                case 301:
                case 302:
                    throw new MixiApiRedirectionException(response);
                case 401:
                    if (retryOnUnauthorized) {
                        // retry once with a refreshed token
                        checkUnauthorizedResponse(response);
                        return doPost(url, requestBody, userAgent, responseConverter, true, false);
                    }
                    throw MixiApiServerException.fromResponse(response);
                default:
                    throw MixiApiServerException.fromResponse(response);
            }
        } finally {
            IoUtils.closeQuietly(response.body());
        }
    }

    /**
     * Accepts 200 and 201. A 409 becomes MixiApiServerEntityConflictException whose message is
     * just "409", and a 204 falls to the default branch and is thrown as a server error.
     */
    protected final Object doPut(String url, RequestBody requestBody, StringResponseReader stringResponseReader, boolean forceRefresh, boolean retryOnUnauthorized) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerEntityConflictException, MixiApiServerException {
        Response response = execute(RequestType.PUT, url, requestBody, null, this.requireToken, forceRefresh);
        try {
            switch (response.code()) {
                case 200:
                case 201:
                    return stringResponseReader.convert(response);
                case 301:
                case 302:
                    throw new MixiApiRedirectionException(response);
                case 401:
                    if (retryOnUnauthorized) {
                        // retry once with a refreshed token
                        checkUnauthorizedResponse(response);
                        return doPut(url, requestBody, stringResponseReader, true, false);
                    }
                    throw MixiApiServerException.fromResponse(response);
                case 409:
                    throw new MixiApiServerEntityConflictException(String.valueOf(409));
                default:
                    throw MixiApiServerException.fromResponse(response);
            }
        } finally {
            IoUtils.closeQuietly(response.body());
        }
    }

    // Fails unless the WWW-Authenticate header is absent of an error or reports an expired token.
    protected static void checkUnauthorizedResponse(Response headers) throws MixiApiResponseException {
        // Only the first WWW-Authenticate value is parsed; a missing or empty header list is
        // itself treated as a response error, so no retry happens.
        List<String> authHeaders = headers.headers("WWW-Authenticate");
        if (authHeaders == null || authHeaders.isEmpty()) {
            throw new MixiApiResponseException("Returned unauthorized status, but WWW-Authenticate header not found.");
        }
        AuthHeaderParser.parse(authHeaders.get(0));
        String reason = null;
        HeaderParameter[] parameters = AuthHeaderParser.parse(authHeaders.get(0));
        int length = parameters.length;
        int i = 0;
        // Scans every parameter for the name "OAuth error"; when several match, the value of the
        // last one is kept.
        while (i < length) {
            HeaderParameter headerParameter = parameters[i];
            headerParameter.getName();
            String str = "OAuth error";
            if (str.equals(headerParameter.getName())) {
                reason = headerParameter.getValue();
                headerParameter.getValue();
            }
            i++;
        }
        // A null reason means no error parameter was present, and a reason beginning with the
        // quoted prefix 'expired, as in 'expired_token', means a new token may help; both return
        // so the caller retries. Any other reason, such as 'invalid_token', throws.
        if (reason == null || reason.startsWith("'expired")) {
            return;
        }
        throw new MixiApiResponseException("Server responds with error reason: " + reason);
    }

    @Override
    public final Object executeGet(String str, ResponseReader responseReader) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // Public entry points start with forceRefresh false and retryOnUnauthorized true, which
        // allows one refresh-and-retry per call.
        return doGet(str, responseReader, false, true);
    }

    @Override
    public final String getAccessToken(boolean forceRefresh) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException {
        // Returns null when no token is required; execute never asks in that case, because
        // addOauthHeader is false then.
        if (this.requireToken && this.tokenProvider != null) {
            return this.tokenProvider.fetchToken(forceRefresh, this.isApiRequestClient);
        }
        return null;
    }

    @Override
    public final Object executePost(String str, RequestBody requestBody, ResponseConverter responseConverter) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        return doPost(str, requestBody, null, responseConverter, false, true);
    }

    @Override
    public final String postString(String str, RequestBody requestBody) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // The cast holds because a StringResponseReader does the conversion; a 204 reply gives
        // null here.
        return (String) executePost(str, requestBody, new StringResponseReader());
    }

    @Override
    public final String putString(String str, RequestBody requestBody) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerEntityConflictException, MixiApiServerException {
        return (String) doPut(str, requestBody, new StringResponseReader(), false, true);
    }

    @Override
    public final void close() {
        if (this.tokenProvider != null) {
            this.tokenProvider.close();
        }
    }

    @Override
    public final boolean cancelRequest() {
        // Copied to a local because execute may clear the field at any moment.
        final Call call = this.currentCall;
        if (call == null) {
            return false;
        }
        // cancel runs on a new thread and this method returns right after starting it, so true
        // means a call was in flight when the field was read, not that it has stopped. A call
        // cancelled before its response arrives makes execute throw MixiApiNetworkException.
        new Thread() {
            @Override
            public final void run() {
                call.cancel();
            }
        }.start();
        return true;
    }

    @Override
    public final <T> T executeJsonRpc(JsonRpcRequest<T> jsonApiRequest) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // The whole body is the request's toString output, sent with content type
        // application/json-rpc.
        RequestBody create = RequestBody.create(MediaType.parse("application/json-rpc"), jsonApiRequest.toString());
        String str = ApiEndpoints.JSON_RPC_URL;
        // The user agent from FixedHttpClient is preferred; the context-based one is used only
        // when that returns null.
        String userAgent = FixedHttpClient.getUserAgentString();
        if (userAgent == null) {
            userAgent = MixiApiConnection.getUserAgent(getContext());
        }
        // The parser is built from the request's own handler, which ties the result type T to the
        // request.
        return doPost(str, create, userAgent, new JsonObjectResponseParser<>(jsonApiRequest.getHandler()), false, true);
    }

    @Override
    public final void executeDelete(String str) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        doDelete(str, new NullResponseConverter(), false, true);
    }

    protected final Object doDelete(String url, NullResponseConverter emptyResponseReader, boolean forceRefresh, boolean retryOnUnauthorized) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        Response response = execute(RequestType.DELETE, url, null, null, this.requireToken, forceRefresh);
        try {
            Object result;
            switch (response.code()) {
                case 200:
                    result = null;
                    break;
                case 301:
                case 302:
                    throw new MixiApiRedirectionException(response);
                case 401:
                    if (retryOnUnauthorized) {
                        // retry once with a refreshed token
                        checkUnauthorizedResponse(response);
                        return doDelete(url, emptyResponseReader, true, false);
                    }
                    throw MixiApiServerException.fromResponse(response);
                default:
                    throw MixiApiServerException.fromResponse(response);
            }
            return result;
        } finally {
            IoUtils.closeQuietly(response.body());
        }
    }

    @Override
    public final Map<String, BatchResult> executeJsonRpcBatch(ArrayList<JsonRpcRequest<?>> list) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // All requests go into one JSON array in list order and travel in a single POST; an empty
        // list still sends an array with no elements.
        JSONArray jSONArray = new JSONArray();
        for (JsonRpcRequest<?> request : list) {
            jSONArray.put(request);
        }
        RequestBody create = RequestBody.create(MediaType.parse("application/json-rpc"), jSONArray.toString());
        String str = ApiEndpoints.JSON_RPC_URL;
        String userAgent = FixedHttpClient.getUserAgentString();
        if (userAgent == null) {
            userAgent = MixiApiConnection.getUserAgent(getContext());
        }
        // BatchResponseHandler is built from the same list that was sent, and its result is cast
        // to the map type.
        return (Map<String, BatchResult>) doPost(str, create, userAgent, new BatchResponseHandler(list), false, true);
    }

    @Override
    public final <T> T executeJsonRpcWithUploads(JsonRpcRequest<T> jsonApiRequest, ArrayList<UploadPart> uploadParts) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // Builds a multipart/form-data body: one file part per upload in list order, then the
        // JSON-RPC request as a text field.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Any part with no source or with a stream that cannot be opened throws before the POST,
        // so the request goes out with all its uploads or not at all.
        for (int i = 0; i < uploadParts.size(); i++) {
            UploadPart uploadPart = uploadParts.get(i);
            this.context.getContentResolver();
            PartSource source = uploadPart.getSource();
            if (source == null) {
                // a missing file gives no source, and fails the request as an unopened part does
                throw new MixiApiNetworkException("file not found");
            }
            InputStream inputStream;
            try {
                inputStream = source.createInputStream();
            } catch (IOException e) {
                // a part that cannot be opened fails the whole request
                throw new MixiApiNetworkException(e.getMessage());
            }
            // Names come from the list position, not the count of parts added. The first part is
            // upload1, the second upload2, and so on.
            String partName = "upload" + (i + 1);
            // The file name comes from the source and the media type from the part's content type
            // string; the opened stream is handed to MediaRequestBodies for the part body.
            builder.addFormDataPart(partName, source.getFileName(), MediaRequestBodies.create(MediaType.parse(uploadPart.getContentType()), inputStream));
        }
        // Added after every file part, so the request field is always the last field of the form.
        builder.addFormDataPart("request", jsonApiRequest.toString());
        String url = ApiEndpoints.JSON_RPC_URL;
        MultipartBody body = builder.build();
        String userAgent = FixedHttpClient.getUserAgentString();
        if (userAgent == null) {
            userAgent = MixiApiConnection.getUserAgent(getContext());
        }
        return doPost(url, body, userAgent, new JsonObjectResponseParser<>(jsonApiRequest.getHandler()), false, true);
    }
}
