/*
 * Parses a response object with a kind fixed at construction, which selects the branch. The wall
 * client uses kind 1, which turns result.entry into a wall entry with the shared Gson. The other
 * kinds return an ok flag, account group info, mailbox status, success flags, a link status, a
 * timestamp or a reply result. JSON failures become response exceptions.
 */
package jp.oblato.api.client;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.entity.MixiLinkStatus;
import jp.oblato.api.entity.MixiVisitorMailboxStatus;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;


public final class WallResponseParser implements JsonParser {
    public final int kind;

    public WallResponseParser(int kind) {
        this.kind = kind;
    }

    @Override
    // jp.oblato.api.core.JsonParser
    public Object parse(JSONObject jSONObject) throws MixiApiResponseException {
        // Kinds outside 0..8 go to the reply-result parser in the default branch.
        switch (kind) {
            case 1:
                try {
                    // Both result and entry must be objects; the entry is re-serialized and read
                    // by Gson into the wall entry class.
                    return WallApiClient.getGson().fromJson(jSONObject.getJSONObject("result").getJSONObject("entry").toString(), MixiWallEntry.class);
                } catch (JSONException e) {
                    throw new MixiApiResponseException("an error occurred while parsing json: ", e);
                }
            case 0:
                try {
                    return FeedCommentClient.ResponseChecker.isOk(jSONObject);
                } catch (JSONException e) {
                    throw new MixiApiResponseException("an error while parsing JSON response: " + e.getMessage());
                }
            case 2:
                try {
                    jSONObject.toString();
                    return AccountGroupApi.AccountGroupParser.parseAccountGroupInfo(jSONObject);
                } catch (JSONException e) {
                    throw new MixiApiResponseException("an error occurred while parsing json: ", e);
                }
            case 3:
                try {
                    JSONObject jsonObject = jSONObject.getJSONObject("result");
                    // Both unread_messages and is_recently_checked are required, and a missing one
                    // throws and is wrapped.
                    return new MixiVisitorMailboxStatus(jsonObject.getInt("unread_messages"), jsonObject.getBoolean("is_recently_checked"));
                } catch (JSONException e) {
                    throw new MixiApiResponseException("an error while parsing JSON response: ", e);
                }
            case 4:
                // True only when result and success are both top-level keys; their values are
                // ignored.
                return jSONObject.has("result") ? Boolean.valueOf(jSONObject.has("success")) : false;
            case 5:
                String string;
                try {
                    JSONObject jsonObject = jSONObject.getJSONObject("result");
                    string = jsonObject.getString("status");
                } catch (JSONException e2) {
                    throw new MixiApiResponseException("an error occurred while parsing json response" + e2.getMessage());
                }
                // Compared case-sensitively, so "ok" gives true, while "OK" or any other text
                // gives false.
                return "ok".equals(string);
            case 6:
                JSONObject optJSONObject = jSONObject.optJSONObject("result");
                if (optJSONObject == null) {
                    throw new MixiApiResponseException("required element 'result' was null");
                }
                return optJSONObject.has("success");
            case 7:
                try {
                    // The result must be present and readable as a string; the exception is
                    // wrapped with no extra message.
                    return new MixiLinkStatus(jSONObject.getString("result"));
                } catch (JSONException e3) {
                    throw new MixiApiResponseException(e3);
                }
            case 8:
                Long timestamp;
                // A null response or a missing result gives a null timestamp instead of an error,
                // but a result without a readable timestamp does throw.
                if (jSONObject != null && jSONObject.has("result")) {
                    try {
                        timestamp = jSONObject.getJSONObject("result").getLong("timestamp");
                    } catch (JSONException e4) {
                        throw new MixiApiResponseException("an error occurred while parsing JSON response: " + e4.getMessage());
                    }
                } else {
                    timestamp = null;
                }
                return timestamp;

            default:
                return MixiReplyApiClient.parseReplyResult(jSONObject);
        }
    }
}
