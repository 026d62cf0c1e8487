package jp.oblato.api.client;

import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the id of the entry a REST post created ({"entry": {"id": ...}}).
 */
public class ApiCallback extends StringBodyHandler<String> {

    public ApiCallback(final ApiClient client) {
    }

    @Override
    public String parseBody(final String body) throws MixiApiResponseException, JSONException {
        return new JSONObject(body).getJSONObject("entry").getString("id");
    }
}
