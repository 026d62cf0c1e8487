package jp.oblato.api.core;

import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;

/**
 * Reads a REST response body as text and hands it to {@link #parse}. As in StringBodyHandler, a
 * JSONException becomes MixiApiResponseException.
 */
public abstract class ResponseReader extends StringBodyHandler<Object> {

    public abstract Object parse(String responseBody) throws MixiApiResponseException, JSONException;

    @Override
    public final Object parseBody(final String body) throws MixiApiResponseException, JSONException {
        return parse(body);
    }
}
