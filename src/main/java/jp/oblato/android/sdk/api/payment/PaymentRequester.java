package jp.oblato.android.sdk.api.payment;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.exception.MixiApiRequestException;

import okio.Buffer;

/**
 * Sends the payment API's REST requests through a {@link MixiApiClient}, which adds the account's
 * token. Forms are built with OkHttp 2's FormEncodingBuilder and sent as the same bytes.
 */
public class PaymentRequester {

    private final MixiApiClient client;

    public PaymentRequester(final MixiApiClient client) {
        this.client = client;
    }

    /**
     * GETs url and parses the body. authorized: every caller passes true, and the client always
     * sends the token.
     */
    @SuppressWarnings("unchecked")
    public final <T> T get(final String url, final StringBodyHandler<T> parser, final boolean authorized) {
        return (T) this.client.fetch(url, parser);
    }

    /**
     * POSTs body to url and parses the reply.
     */
    @SuppressWarnings("unchecked")
    public final <T> T post(final String url, final com.squareup.okhttp.RequestBody body,
            final StringBodyHandler<T> parser, final boolean authorized) throws UnsupportedEncodingException {
        return (T) this.client.upload(url, convert(body), parser);
    }

    /**
     * Same as post, for requests whose reply is an {@link jp.oblato.android.sdk.payment.ApiResult}.
     */
    public final <T> T request(final String url, final com.squareup.okhttp.RequestBody body,
            final StringBodyHandler<T> parser, final boolean authorized) throws UnsupportedEncodingException {
        return post(url, body, parser, authorized);
    }

    private static okhttp3.RequestBody convert(final com.squareup.okhttp.RequestBody body)
            throws UnsupportedEncodingException {
        Buffer buffer = new Buffer();
        try {
            body.writeTo(buffer);
        } catch (UnsupportedEncodingException e) {
            throw e;
        } catch (IOException e) {
            throw new MixiApiRequestException("an error occurred while composing the request body", e);
        }
        com.squareup.okhttp.MediaType type = body.contentType();
        return okhttp3.RequestBody.create(buffer.readByteArray(),
                type == null ? null : okhttp3.MediaType.parse(type.toString()));
    }

    public final void close() {
        try {
            this.client.close();
        } catch (IOException e) { // NOPMD
        }
    }
}
