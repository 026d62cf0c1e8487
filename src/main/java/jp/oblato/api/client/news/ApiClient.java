/*
 * Owns the MixiApiClient that news requests are sent through, plus a shared encoder that turns
 * request objects into JSON text; closing it closes that client.
 */
package jp.oblato.api.client.news;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.parse.MixiGsonFactory;

/**
 * ニュースAPIのクライアント. リクエストは{@link #executor}で送る
 */
public final class ApiClient implements Closeable {

    /**
     * Static, so one encoder and its Gson serve every ApiClient instance.
     */
    public static final RequestEncoder requestEncoder = new RequestEncoder();

    public final MixiApiClient executor;

    public ApiClient(final MixiApiClient executor) {
        this.executor = executor;
    }

    @Override
    public void close() throws IOException {
        this.executor.close();
    }

    /**
     * リクエストの引数をJSON文字列にする
     */
    public static final class RequestEncoder {
        private final Gson gson = MixiGsonFactory.createInternal().create();

        public String encode(final Object request) throws MixiApiRequestException {
            try {
                // Gson's JsonIOException is wrapped so callers handle only
                // MixiApiRequestException; other runtime exceptions pass through unwrapped.
                return gson.toJson(request);
            } catch (JsonIOException e) {
                throw new MixiApiRequestException(e);
            }
        }
    }
}
