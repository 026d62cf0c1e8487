/*
 * Base converter that reads the response body as UTF-8, hands the string to parseBody and wraps
 * JSON errors.
 */
package jp.oblato.api.core;

import java.io.IOException;

import http.ResponseBodyReader;

import jp.oblato.api.exception.MixiApiResponseException;

import okhttp3.Response;

import org.json.JSONException;

public abstract class StringBodyHandler<T> implements ResponseConverter<T> {

    public abstract T parseBody(String body) throws MixiApiResponseException, JSONException;

    @Override
    public final T convert(Response response) throws MixiApiResponseException {
        String body;
        try {
            body = ResponseBodyReader.readString(response, "UTF-8");
        } catch (IOException e) {
            // A read failure becomes an empty body that still reaches parseBody, e.g.
            // BatchResponseHandler's JSONArray then throws and surfaces below.
            body = "";
        }
        try {
            return parseBody(body);
        } catch (JSONException e) {
            // The message carries the raw body to aid diagnosis.
            throw new MixiApiResponseException("The JSON format of the entity returned by the server is invalid "
                    + body, e);
        }
    }
}
