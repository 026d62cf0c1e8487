/*
 * Adapts ActivityParser.parseActivities to ResponseReader: the JSON body becomes an ArrayList of
 * MixiActivity, and a MalformedURLException is rethrown as a JSONException that keeps the original
 * as its cause.
 */
package jp.oblato.api.client;

import java.net.MalformedURLException;

import jp.oblato.api.core.ResponseReader;

import org.json.JSONException;

/**
 * Wallに渡すParser.
 */
final class ResponseParser extends ResponseReader {

    @Override
    public Object parse(String responseBody) throws JSONException {
        Object result = null;
        try {
            result = MixiUpdatesApiClient.ActivityParser.parseActivities(responseBody);
        } catch (MalformedURLException e) {
            JSONException exception = new JSONException("Malformed URL in JSON data");
            exception.initCause(e);
            throw exception;
        }
        return result;
    }
}
