package jp.oblato.api.core;

/**
 * Returns the response body as it is.
 */
final class StringResponseReader extends StringBodyHandler<String> {

    @Override
    public final String parseBody(final String body) {
        return body;
    }
}
