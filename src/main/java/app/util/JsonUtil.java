/*
 * Wraps org.json key lookup and parsing so failures come out as the unchecked JSONRuntimeException
 * instead of the checked JSONException.
 */
package app.util;

import org.json.JSONException;
import org.json.JSONObject;

import fensator.commons.exception.JSONRuntimeException;

public final class JsonUtil {

    private JsonUtil() {
    }

    public static String getStringOrThrow(final String key, final JSONObject json) {
        try {
            // A missing key makes getString throw JSONException, which is rethrown wrapped; a null
            // json gives NullPointerException.
            return json.getString(key);
        } catch (JSONException e) {
            throw new JSONRuntimeException(e);
        }
    }

    public static JSONObject parseJsonOrThrow(final String source) {
        // A null source is rejected with its own message; malformed text is wrapped from
        // JSONException below.
        if (source == null) {
            throw new JSONRuntimeException("cannot parse null");
        }

        try {
            return new JSONObject(source);
        } catch (final JSONException e) {
            throw new JSONRuntimeException(e);
        }
    }
}
