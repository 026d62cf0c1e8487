/*
 * Parses a response object with a kind fixed at construction, which picks one of nine branches.
 * The branches return an ok flag, token attributes, success flags, a message string, mutual
 * friends, a feedback list or the raw result string. JSON failures are wrapped in a response
 * exception.
 */
package jp.oblato.api.client;

import android.os.Build;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.oauth.OAuthAttributes;

import org.json.JSONException;
import org.json.JSONObject;


public final class OAuthResponseParser implements JsonParser {
    public final int kind;

    public OAuthResponseParser(int kind) {
        this.kind = kind;
    }

    @Override
    // jp.oblato.api.core.JsonParser
    public Object parse(JSONObject jSONObject) throws MixiApiResponseException {
        // Kinds above 7 or below 0 take the default branch.
        switch (kind) {
            case 0:
                try {
                    return FeedCommentClient.ResponseChecker.isOk(jSONObject);
                } catch (JSONException e) {
                    // At API level 27 and above, the cause goes through the constructor. Below
                    // that, the exception is built without it and the cause is attached with
                    // initCause, so the message and cause end up the same either way.
                    if (Build.VERSION.SDK_INT >= 27) {
                        throw new MixiApiResponseException("an error occurred while parsing JSON response: ", e);
                    }
                    MixiApiResponseException mixiApiResponseException = new MixiApiResponseException("an error occurred while parsing JSON response: ");
                    mixiApiResponseException.initCause(e);
                    throw mixiApiResponseException;
                }
            case 1:
                try {
                    jSONObject.toString();
                    int mode = AccountGroupApi.AccountGroupParser.MODE_DEFAULT;
                    JSONObject jsonObject = jSONObject.getJSONObject("result");
                    return new OAuthAttributes(jsonObject.getString("access_token"), jsonObject.getString("refresh_token"), jsonObject.getInt("expires_in"));
                } catch (JSONException e) {
                    throw new MixiApiResponseException("an error occurred while parsing json: ", e);
                }
            case 2:
                try {
                    return jSONObject.getJSONObject("result").getInt("is_success") == 1;
                } catch (JSONException e2) {
                    throw new MixiApiResponseException("an error while parsing JSON response: ", e2);
                }
            case 3:
                // Checks only key presence: true when both result and success exist at top level,
                // whatever their values; no result gives false.
                return jSONObject.has("result") ? Boolean.valueOf(jSONObject.has("success")) : false;
            case 4:
                JSONObject optJSONObject = jSONObject.optJSONObject("result");
                // Never throws: a missing result object or message key gives the empty string.
                return optJSONObject != null ? optJSONObject.optString("message", "") : "";
            case 5:
                JSONObject optJSONObject2 = jSONObject.optJSONObject("result");
                if (optJSONObject2 == null) {
                    // A missing result is an error, but a present one returns whether it has a
                    // success key, regardless of that key's value.
                    throw new MixiApiResponseException("required element 'result' was null");
                }
                return optJSONObject2.has("success");
            case 6:
                try {
                    return MutualFriendsClient.MutualFriendsParser.parse(jSONObject);
                } catch (JSONException e) {
                    throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
                }
            case 7:
                try {
                    // The feedback-list parser takes the response re-serialized as text rather
                    // than the object itself.
                    return MixiProfileImageApiClient.ProfileImageListParser.parseFeedbackList(jSONObject.toString());
                } catch (JSONException e) {
                    throw new MixiApiResponseException("an error occurred while parsing json: ", e);
                }
            default:
                // Gives null when the response has no result key.
                String string = null;
                boolean hasField = jSONObject.has("result");
                if (hasField) {
                    try {
                        string = jSONObject.getString("result");
                    } catch (JSONException e2) {
                        throw new MixiApiResponseException("an error occurred while parsing json: " + e2.getMessage());
                    }
                }
                return string;
        }
    }
}
