/*
 * Returns whatever value sits under "result" in a news API reply, of any JSON type, as an untyped
 * Object.
 */
package jp.oblato.api.client.news;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ニュースAPIの"result"を読むParser.
 */
public final class ApiResponseListener implements JsonParser<Object> {
    public final ApiClient client;

    public ApiResponseListener(final ApiClient client) {
        this.client = client;
    }

    @Override
    public Object parse(final JSONObject response) throws MixiApiResponseException {
        try {
            return response.get("result");
        } catch (JSONException e) {
            // org.json's get throws JSONException when the key is absent, and it is rethrown here
            // as MixiApiResponseException.
            throw new MixiApiResponseException(e);
        }
    }
}
