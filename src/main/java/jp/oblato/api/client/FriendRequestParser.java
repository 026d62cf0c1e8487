/*
 * Turns a response body into a MixiFriendRequest by parsing it as one JSON object; malformed JSON
 * surfaces as JSONException.
 */
package jp.oblato.api.client;

import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.entity.MixiFriendRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a friend request response.
 */
final class FriendRequestParser extends StringBodyHandler {
    @Override
    public Object parseBody(final String jsonBody) throws JSONException {
        final JSONObject jsonResult = new JSONObject(jsonBody);

        return new MixiFriendRequest(jsonResult);
    }

    public FriendRequestParser() {}
}
