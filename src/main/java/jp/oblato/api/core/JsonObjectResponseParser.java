/*
 * Turns a response body string into a JSONObject and hands it to the supplied JsonParser to build
 * the result. If the object has an "error" member, a MixiApiResponseException is thrown instead.
 */
package jp.oblato.api.core;

import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONレスポンスのパーサの一種です。
 */
public final class JsonObjectResponseParser<T> extends StringBodyHandler<T> {

    private final JsonParser<T> mapper;

    public JsonObjectResponseParser(final JsonParser<T> mapper) {
        this.mapper = mapper;
    }

    @Override
    public final T parseBody(final String body) throws MixiApiResponseException, JSONException {
        final JSONObject jsonResponse = new JSONObject(body);

        if (jsonResponse.has("error")) {
            final Object errorObject = jsonResponse.opt("error");
            if (errorObject instanceof JSONObject) {
                throw new MixiApiResponseException((JSONObject) errorObject);
            }

            // Any non-object error value becomes the exception message via toString, e.g.
            // "error":"denied" gives the message denied.
            final String errorMessage = (errorObject != null) ? errorObject.toString() : null;
            throw new MixiApiResponseException(errorMessage);
        }

        // With no mapper, a response without an error still parses but yields null.
        return (mapper != null) ? mapper.parse(jsonResponse) : null;
    }
}
