/*
 * A JSON-RPC request whose parser can also save each raw response to shared preferences, keyed by
 * method name. When caching is on, getHandler wraps the base parser once and returns that same
 * wrapper on later calls.
 */
package jp.oblato.api.core;

import android.content.Context;

import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CachedRequest<T> extends JsonRpcRequest<T> {

    public static final int DEFAULT_FLAGS = 0;

    public CachedRequest(Context context, String method, JSONObject params, JsonParser<T> handler, boolean cache)
            throws JSONException {
        super(method, params, handler);
        this.context = context;
        // The key is the method name alone, so two calls of one method with different params
        // overwrite a single cache entry.
        this.cacheKey = method;
        this.cacheEnabled = cache;
    }

    private final Context context;
    private final String cacheKey;
    private final boolean cacheEnabled;
    private CacheStoringHandler<T> cachingHandler;

    @Override
    public final JsonParser<T> getHandler() {
        JsonParser<T> handler = super.getHandler();
        if (this.cacheEnabled) {
            // The wrapper is built lazily on the first call and reused afterwards.
            if (this.cachingHandler == null) {
                this.cachingHandler = new CacheStoringHandler<>(this.context, this.cacheKey, handler);
            }
            handler = this.cachingHandler;
        }
        return handler;
    }

    private static final class CacheStoringHandler<T> implements JsonParser<T> {

        private final Context context;
        private final String cacheKey;
        private final JsonParser<T> delegate;

        CacheStoringHandler(Context context, String cacheKey, JsonParser<T> delegate) {
            this.context = context;
            this.cacheKey = cacheKey;
            this.delegate = delegate;
        }

        @Override
        public final T parse(JSONObject response) throws MixiApiResponseException {
            // Parsing runs first, so a response the delegate rejects throws before anything is
            // stored.
            T parsed = this.delegate.parse(response);
            String body = response != null ? response.toString() : null;
            // The whole response object, not only its result, is stored; a null response stores
            // null. apply writes asynchronously.
            this.context.getSharedPreferences("mixi_api_client_cache.pref", DEFAULT_FLAGS).edit().putString(this.cacheKey, body).apply();
            return parsed;
        }
    }
}
