package jp.oblato.api.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import jp.oblato.android.sdk.api.payment.PaymentRequester;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiConnection;
import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.entity.FavoritePersonsResponse;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiRequestException;

/**
 * Holds one {@link MixiApiClient} for a single task. close never throws, so callers can close it
 * in a finally block.
 */
public class ApiClient implements Closeable {

    public final MixiApiClient client;

    /** REST requests with OkHttp 2 bodies (the spot screen's post). */
    public final Connection connection;

    /** REST requests of the check-in detail screen: GET read by a handler, POST of a form, DELETE. */
    public final Requester requester;

    public ApiClient(final MixiApiClient client) {
        this.client = client;
        this.connection = new Connection(client);
        this.requester = new Requester(client);
    }

    /** The people who favorited a check-in of userId. */
    public FavoritePersonsResponse getFavoritePersons(final String userId, final String postId) {
        return requester.get("https://api.sns.example/2/checkins/favorites/" + userId + "/@self/" + postId,
                new ResponseHandler.FavoritePersons(), true);
    }

    /** Same as {@link ApiClientFactory#create(Context)}. */
    public static ApiClient create(final Context context) throws MixiApiAccountNotFoundException {
        return ApiClientFactory.create(context);
    }

    @Override
    public void close() {
        try {
            this.client.close();
        } catch (IOException e) { // NOPMD
        }
    }

    /**
     * Posts through {@link PaymentRequester}; a body that cannot be encoded is a request error.
     */
    public static final class Connection {
        private final PaymentRequester requester;

        Connection(final MixiApiClient client) {
            this.requester = new PaymentRequester(client);
        }

        public <T> T post(final String url, final com.squareup.okhttp.RequestBody body,
                final StringBodyHandler<T> parser, final boolean authorized) {
            try {
                return requester.post(url, body, parser, authorized);
            } catch (UnsupportedEncodingException e) {
                throw new MixiApiRequestException("an error occurred while composing the request body", e);
            }
        }
    }

    public static final class Requester {
        private final MixiApiClient client;

        Requester(final MixiApiClient client) {
            this.client = client;
        }

        @SuppressWarnings("unchecked")
        public <T> T get(final String url, final StringBodyHandler<T> handler, final boolean authorized) {
            return (T) client.fetch(url, handler);
        }

        public String post(final String url, final String contentType, final String body) {
            return client.postBody(url, okhttp3.RequestBody.create(body, okhttp3.MediaType.parse(contentType)));
        }

        public void delete(final String url, final boolean authorized) {
            ((MixiApiConnection) client).delete(url);
        }
    }
}
