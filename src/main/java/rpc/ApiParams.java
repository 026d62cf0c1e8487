package rpc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the params object of a JSON-RPC request.
 */
public final class ApiParams {

    private final JSONObject params = new JSONObject();

    /**
     * Sets one parameter. A null value leaves the parameter out.
     */
    public ApiParams put(final String name, final Object value) {
        try {
            this.params.put(name, value);
        } catch (JSONException e) {
            // only a non-finite number gets here
            throw new IllegalArgumentException(name + ": " + value, e);
        }
        return this;
    }

    /**
     * Sets a parameter holding an array of strings.
     */
    public ApiParams putStrings(final String name, final String[] values) {
        final JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        return put(name, array);
    }

    /**
     * The params as set so far. The object is shared with this builder.
     */
    public JSONObject build() {
        return this.params;
    }

    /**
     * Sets an int parameter. The value comes first, as the callers write it.
     */
    public ApiParams putInt(final int value, final String name) {
        return put(name, value);
    }

    /**
     * Sets the "timestamp" parameter.
     */
    public ApiParams setTimestamp(final long timestamp) {
        return put("timestamp", timestamp);
    }
}
