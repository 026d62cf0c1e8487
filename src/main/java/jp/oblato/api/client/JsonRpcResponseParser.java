/*
 * Parses a JSON-RPC response body and throws MixiApiResponseException when a non-null error sits
 * in the result object or, if there is none, at the top level. Otherwise it returns the whole
 * parsed body.
 */
package jp.oblato.api.client;

import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonRpcResponseParser extends StringBodyHandler {

    @Override
    public final Object parseBody(final String body) throws MixiApiResponseException, JSONException {
        final JSONObject resBody = new JSONObject(body);
        final JSONObject result = resBody.optJSONObject("result");
        // {"result":{"error":"denied"}} fails on result's error; a non-object result such as 5
        // sends the check to the top level.
        final JSONObject target = result != null ? result : resBody;

        if (target.has("error") && !target.isNull("error")) {
            throw new MixiApiResponseException(target.getString("error"));
        }

        return resBody;
    }

}
