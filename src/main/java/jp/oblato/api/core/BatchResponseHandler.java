/*
 * Turns a JSON-RPC batch response body into a map from request id to BatchResult. The constructor
 * indexes the sent requests by id. parseBody walks the response array, matches each element to its
 * request, and stores either that request parser's output or the server's error.
 */
package jp.oblato.api.core;

import java.util.ArrayList;
import java.util.HashMap;

import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BatchResponseHandler extends StringBodyHandler {

    private final HashMap<String, JsonRpcRequest<?>> handlers;

    public BatchResponseHandler(ArrayList<JsonRpcRequest<?>> requests) {
        // A later request with the same id replaces an earlier one; a request without an id is
        // stored under the null key.
        this.handlers = new HashMap<>(requests.size());
        for (JsonRpcRequest<?> request : requests) {
            this.handlers.put(request.getId(), request);
        }
    }

    @Override
    public final HashMap parseBody(String response) throws MixiApiResponseException, JSONException {
        HashMap results = new HashMap<>();
        JSONArray jsonArray = new JSONArray(response);
        // Elements whose id matches no sent request are skipped, so the map can hold fewer entries
        // than the array.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            // getString throws JSONException when an element lacks "id", which aborts parsing of
            // the whole batch.
            String id = json.getString("id");
            JsonRpcRequest<?> req = this.handlers.get(id);
            if (req != null) {
                Object handleResult = null;
                MixiApiResponseException apiException = null;
                if (json.has("error")) {
                    Object error = json.opt("error");
                    // An object error keeps its fields in the exception; any other error value is
                    // passed on as its string form.
                    if (error instanceof JSONObject) {
                        apiException = new MixiApiResponseException((JSONObject) error);
                    } else {
                        apiException = new MixiApiResponseException(error != null ? error.toString() : null);
                    }
                } else {
                    // Without a parser the result is null; a MixiApiResponseException from the
                    // parser propagates out of parseBody and ends the batch.
                    handleResult = req.getHandler() != null ? req.getHandler().parse(json) : null;
                }
                BatchResult result = new BatchResult();
                result.result = handleResult;
                result.error = apiException;
                results.put(id, result);
            }
        }
        return results;
    }
}
