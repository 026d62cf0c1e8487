/*
 * Turns a response object into a typed result, with the kind fixed at construction picking one of
 * ten branches. Most branches read the top-level "result" member and wrap JSON failures in a
 * response exception, so callers deal with one checked type. The wall API client builds kind 1 for
 * timeline lookups, and that branch shares the wall client's Gson.
 */
package jp.oblato.api.client;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.entity.MixiGroup;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.api.entity.PagedResult;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.oauth.OAuthAttributes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public final class GenericResponseParser implements JsonParser {
    /**
     * Selects the branch in parse; values outside 0..8 take the default branch, which returns the
     * "result" value as a string.
     */
    public final int kind;

    public GenericResponseParser(int kind) {
        this.kind = kind;
    }

    @Override
    // jp.oblato.api.core.JsonParser
    public Object parse(JSONObject jSONObject) throws MixiApiResponseException {
        switch (kind) {
            case 0:
                try {
                    return FeedCommentClient.ResponseChecker.isOk(jSONObject);
                } catch (JSONException e) {
                    throw new MixiApiResponseException("an error while parsing JSON response: " + e.getMessage());
                }
            case 1:
                try {
                    JSONObject jsonObject = jSONObject.getJSONObject("result");
                    JSONArray jSONArray = jsonObject.getJSONArray("entries");
                    int length = jSONArray.length();
                    // The entries array is re-serialized and read by Gson as a list of wall
                    // entries. The page is built from 0 and the array length passed twice, so 12
                    // entries give PagedResult(0, 12, 12, list).
                    return new PagedResult(0, length, length, (List) WallApiClient.getGson().fromJson(jSONArray.toString(), new WallEntryListTypeToken().getType()));
                } catch (JSONException e2) {
                    throw new MixiApiResponseException("an error occurred while parsing json: ", e2);
                }
            case 2:
                try {
                    jSONObject.toString();
                    int mode = AccountGroupApi.AccountGroupParser.MODE_DEFAULT;
                    JSONObject jsonObject = jSONObject.getJSONObject("result");
                    // Token attributes come from access_token, refresh_token and expires_in inside
                    // "result". A missing or mistyped key raises JSONException, which becomes a
                    // response exception with the cause attached.
                    return new OAuthAttributes(jsonObject.getString("access_token"), jsonObject.getString("refresh_token"), jsonObject.getInt("expires_in"));
                } catch (JSONException e) {
                    throw new MixiApiResponseException("an error occurred while parsing json: ", e);
                }
            case 3:
                try {
                    // Success only when result.is_success is exactly 1; a missing result or key
                    // throws instead of giving false.
                    return jSONObject.getJSONObject("result").getInt("is_success") == 1;
                } catch (JSONException e2) {
                    throw new MixiApiResponseException("an error while parsing JSON response: ", e2);
                }
            case 4:
                // Unlike kind 3, a missing result or success key gives false rather than an error.
                // Only a success value that cannot be read as an int reaches the catch.
                JSONObject optJSONObject = jSONObject.optJSONObject("result");
                if (optJSONObject == null) {
                    return false;
                }
                try {
                    if (!optJSONObject.has("success") || optJSONObject.getInt("success") != 1) {
                        return false;
                    }
                    return true;
                } catch (JSONException e2) {
                    throw new MixiApiResponseException("an error occurred when parsing json.");
                }
            case 5:
                try {
                    // A missing or non-array "result" is turned into a JSONException so it goes
                    // through the same catch as per-element failures.
                    JSONArray jsonResultArray = jSONObject.optJSONArray("result");
                    if (null == jsonResultArray) {
                        throw new JSONException("required element 'result' was null");
                    }
                    Parcelable.Creator<MixiGroup> creator = MixiGroup.CREATOR;
                    List<MixiGroup> list = new ArrayList<>();
                    for (int i = 0; i < jsonResultArray.length(); i++) {
                        list.add(MixiGroup.fromJson(jsonResultArray.getJSONObject(i)));
                    }
                    // Built from 0, the list size and a fixed 20, so 7 groups give PagedResult(0,
                    // 7, 20, list).
                    return new PagedResult(0, list.size(), 20, list);
                } catch (JSONException e) {
                    throw new MixiApiResponseException("an error occurred while parsing json response" + e.getMessage());
                }
            case 6:
                // A missing result is an error here, but a result without from_user gives null
                // rather than an introduction.
                JSONObject optJSONObject2 = jSONObject.optJSONObject("result");
                if (optJSONObject2 == null) {
                    throw new MixiApiResponseException("required element 'result' was null");
                }
                try {
                    // lets the catch clause below compile
                    if (false) {
                        throw (JSONException) null;
                    }
                    return optJSONObject2.has("from_user") ? new MixiMemberIntroduction(optJSONObject2) : null;
                } catch (JSONException e2) {
                    throw new MixiApiResponseException("an error occurred while parsing json.");
                }
            case 7:
                try {
                    return MutualFriendsClient.MutualFriendsParser.parse(jSONObject);
                } catch (JSONException e) {
                    throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
                }
            case 8:
                try {
                    // Reads from a re-parsed copy of the response. A missing result throws, while
                    // a missing is_success gives false through optBoolean.
                    return new JSONObject(jSONObject.toString()).getJSONObject("result").optBoolean("is_success");
                } catch (JSONException e) {
                    throw new MixiApiResponseException("an error occurred while parsing json: ", e);
                }
            default:
                Objects.toString(jSONObject);
                String str = null;
                // Gives null when the response has no result key; otherwise the value is read as a
                // string, and an unreadable one becomes a response exception.
                boolean hasField = jSONObject.has("result");
                if (hasField) {
                    try {
                        str = jSONObject.getString("result");
                    } catch (JSONException e2) {
                        throw new MixiApiResponseException("an error occurred while parsing json: " + e2.getMessage());
                    }
                }
                return str;
        }
    }
}
