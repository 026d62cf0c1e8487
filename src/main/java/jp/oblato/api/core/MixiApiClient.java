/*
 * Base API client. Subclasses supply transport: single, multipart and batch JSON-RPC calls, HTTP
 * upload, fetch, post and delete, and access tokens. This class adds deprecated convenience
 * wrappers, a user-agent builder, OAuth page URL builders and bundle handling for authorize and
 * revoke results. The wrappers build JsonRpcRequest objects and pass them to execute,
 * executeMultipart or executeBatch, and the batch wrappers throw only when every counted entry
 * failed. getInstance gets the default client from MixiApiClientFactory and stores it, cast, in
 * connection.
 */
package jp.oblato.api.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Build;
import android.util.Log;

import badge.AppBadgeHelper;

import com.android.internal.http.multipart.FilePartSource;
import com.android.internal.http.multipart.PartSource;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerEntityConflictException;
import jp.oblato.api.exception.MixiApiServerException;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MixiApiClient implements Closeable {

    /**
     * Format is mixi_android/<versionName>_<versionCode>(<Android release>;<model>), e.g. name
     * 5.0, code 120, release 10 and model X1 give mixi_android/5.0_120(10;X1).
     */
    public static String getUserAgent(Context context) {
        int rev = AppBadgeHelper.getVersionCode(context);
        String version = AppBadgeHelper.getVersionName(context);
        String systemVersion = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        return new StringBuilder("mixi_android/").append(version).append("_").append(rev).append("(")
                .append(systemVersion).append(";").append(model).append(")").toString();
    }

    @Deprecated
    public final HashMap sendBatch(ArrayList jsonRpcRequests) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // Copies the list so executeBatch receives its own instance.
        ArrayList requests = new ArrayList<>(jsonRpcRequests);
        Map batchResult = this.executeBatch(requests);
        // A null batch result from executeBatch is passed through as null.
        if (batchResult == null) return null;
        HashMap ret = new HashMap<>(batchResult.size());
        ArrayList<MixiApiResponseException> exs = new ArrayList<>();
        for (Map.Entry<String, BatchResult> entry : (Set<Map.Entry<String, BatchResult>>) batchResult.entrySet()) {
            // The result is cast to Map.Entry, so each request's parser must yield an entry such
            // as KeyedJsonParser produces; failed entries and entries without a parser give null.
            Map.Entry<String, Object> result = entry.getValue().getResult();
            MixiApiResponseException ex = entry.getValue().getError();
            // Keys come from the batch map, so the returned map uses request ids and holds only
            // each entry's value part.
            ret.put(entry.getKey(), result != null ? result.getValue() : null);
            if (ex != null) {
                exs.add(ex);
            }
        }
        // fails only when every request in the batch failed
        if (!exs.isEmpty() && exs.size() == batchResult.size()) {
            // Only the first error is thrown: three requests with two failures return the map with
            // null for those two, while three failures out of three throw.
            throw exs.get(0);
        }
        return ret;
    }

    @Deprecated
    public final <T> T call(String method, JSONObject args, JsonParser<T> handler) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        JsonRpcRequest<T> request;
        try {
            // Builds a request with a fresh id; a JSONException while composing it becomes
            // MixiApiRequestException.
            request = new JsonRpcRequest<>(method, args, handler);
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing JSON-RPC request");
        }
        return this.execute(request);
    }

    @Deprecated
    public final void sendAll(JsonRpcRequest[] jsonRpcRequests) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // Arrays.asList is copied into a real ArrayList before it is handed to executeBatch.
        List<JsonRpcRequest> list = Arrays.asList(jsonRpcRequests);
        ArrayList<JsonRpcRequest> requests = new ArrayList<>(list);
        Map batchResult = this.executeBatch(requests);
        if (batchResult == null) return;
        ArrayList<MixiApiResponseException> exs = new ArrayList<>();
        ArrayList ret = new ArrayList<>(requests.size());
        for (JsonRpcRequest request : requests) {
            // Results are looked up in request order by id, so the response order does not matter.
            BatchResult result = (BatchResult) batchResult.get(request.getId());
            if (result == null) {
                // A request with no entry in the response is skipped and not counted below.
                continue;
            }
            ret.add(result.getResult());
            MixiApiResponseException e = result.getError();
            if (e != null) {
                exs.add(e);
            }
        }
        // The count covers only requests that got a response, e.g. of two requests, one with no
        // reply and one failed, the single failure still throws.
        if (!exs.isEmpty() && exs.size() == ret.size()) {
            throw exs.get(0);
        }
    }

    @Deprecated
    public final <T> T callMultipart(String method, JSONObject args, ArrayList<Part> parts, JsonParser<T> handler)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        JsonRpcRequest<T> request;
        try {
            // Same composition as call, but the parts go to executeMultipart alongside the
            // request.
            request = new JsonRpcRequest<>(method, args, handler);
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing JSON-RPC request");
        }
        return this.executeMultipart(request, parts);
    }

    /**
     * One named multipart section whose content comes from a PartSource.
     */
    public interface Part {
        String getName();
        PartSource getSource();
    }

    public static class FilePart implements Part {

        public File file;
        public String name;

        public FilePart(File file, String name) {
            this.file = file;
            this.name = name;
        }

        @Override
        public final String getName() {
            return this.name;
        }

        @Override
        public PartSource getSource() {
            // Returns null when FilePartSource cannot open the file; the FileNotFoundException is
            // only logged, so callers must handle a null source.
            PartSource source = null;
            try {
                source = new FilePartSource(this.file);
            } catch (FileNotFoundException e) {
                Log.e(this.getClass().getSimpleName(), "file not found", e);
            }
            return source;
        }
    }

    public abstract boolean isAuthenticated();

    public abstract <T> T execute(JsonRpcRequest<T> request) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException;

    public abstract <T> T executeMultipart(JsonRpcRequest<T> request, ArrayList<Part> parts) throws
            MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException;

    /**
     * sendBatch and sendAll read the returned map as request id to BatchResult and treat null as
     * no results.
     */
    public abstract Map executeBatch(ArrayList batchRequest) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException;

    /**
     * The converter decides what the HTTP response becomes, e.g. NullResponseConverter gives null
     * and RedirectLocationConverter gives the Location header or body.
     */
    public abstract Object upload(String path, RequestBody body, ResponseConverter converter)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException;

    /**
     * The StringBodyHandler, such as BatchResponseHandler, turns the body string into the returned
     * object.
     */
    public abstract Object fetch(String path, StringBodyHandler stringBodyHandler)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException;

    public abstract String postBody(String path, RequestBody body)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException;

    /**
     * Same signature as postBody apart from the added MixiApiServerEntityConflictException, so
     * callers can tell a conflict apart.
     */
    public abstract String postBodyChecked(String path, RequestBody body)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerEntityConflictException, MixiApiServerException;

    public abstract void delete(String url) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException;

    public abstract String getAccessToken(boolean force) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException;

    public abstract Context getContext();

    /**
     * This client as an HTTP connection, for the callers of the page API (requestPage, close).
     * Set by getInstance.
     */
    public MixiApiConnection connection;

    /**
     * The default client with its connection set.
     */
    public static MixiApiClient getInstance(Context context) throws MixiApiAccountNotFoundException {
        MixiApiClient client = MixiApiClientFactory.createDefault(context);
        // The cast throws ClassCastException unless the default client also implements
        // MixiApiConnection.
        client.connection = (MixiApiConnection) client;
        return client;
    }

    /**
     * The authorize page URL: response type, redirect URI, client id, scope and, when given, state.
     */
    public static String buildUrl(String url, String responseType, String redirectUri, String clientId,
                                  String scope, String state) {
        // appendQueryParameter percent-encodes each value, e.g. scope "a b" becomes scope=a%20b.
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("response_type", responseType)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("scope", scope);
        // Only a non-null state is added, after scope.
        if (state != null) {
            builder.appendQueryParameter("state", state);
        }
        return builder.build().toString();
    }

    /**
     * The revoke page URL: client id and the refresh token to revoke.
     */
    public static String buildUrl(String url, String clientId, String refreshToken) {
        // Parameters are appended in this order: client_id, then refresh_token.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("refresh_token", refreshToken)
                .build().toString();
    }

    /**
     * The grant the authorize page posted, as the calling app receives it. The package signature
     * was only for the check against the calling app and is not passed on.
     */
    public Bundle authorize(Bundle arguments) {
        // Works on a copy, so the caller's bundle keeps package_signature.
        Bundle result = new Bundle(arguments);
        result.remove("package_signature");
        return result;
    }

    /**
     * The outcome the revoke page posted: the page revokes the token itself and posts an "error"
     * when it could not.
     */
    public boolean revoke(Bundle arguments) {
        // Any error string, even an empty one, counts as failure; getString gives null when the
        // key is absent or holds a non-string value.
        return arguments.getString("error") == null;
    }

    /**
     * A page to show in a WebView with its own base URL.
     */
    public static class AuthPage {
        /**
         * All four fields are final and set once by the constructor.
         */
        public final String baseUrl;
        public final String data;
        public final String mimeType;
        public final String encoding;

        public AuthPage(String baseUrl, String data, String mimeType, String encoding) {
            this.baseUrl = baseUrl;
            this.data = data;
            this.mimeType = mimeType;
            this.encoding = encoding;
        }
    }
}
