/*
 * Decodes JSON-RPC responses for several API calls in one JsonParser, choosing the decoding by the
 * type number fixed at construction. Most branches read the top-level result object and turn JSON
 * errors into MixiApiResponseException. Types 4 and 8 delegate to static parsers on other clients.
 * Any type outside 0 to 8 falls to the default branch, which returns result.total_results as an
 * Integer.
 */
package jp.oblato.api.client;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.entity.MixiGroup;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.api.entity.MixiProfileImageFeedback;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser2 implements JsonParser {
    public final int type;

    public ResponseParser2(int i) {
        this.type = i;
    }

    @Override
    public final Object parse(JSONObject result) throws MixiApiResponseException {
        switch (this.type) {
            case 0:
                try {
                    return Boolean.valueOf(FeedCommentClient.ResponseChecker.isOk(result));
                } catch (JSONException e) {
                    throw new MixiApiResponseException("an error while parsing JSON response: " + e.getMessage());
                }
            // The response is copied through its string form, and result.entry is decoded by the
            // profile-image Gson into a MixiProfileImageFeedback.
            case 1:
                try {
                    return MixiProfileImageApiClient.getGson().fromJson(new JSONObject(result.toString()).getJSONObject("result").getJSONObject("entry").toString(), MixiProfileImageFeedback.class);
                } catch (JSONException e2) {
                    throw new MixiApiResponseException("an error occurred while parsing json: ", e2);
                }
            case 2:
                try {
                    // A missing is_optout reads as false; only a missing result object raises an
                    // error.
                    return Boolean.valueOf(result.getJSONObject("result").optBoolean("is_optout", false));
                } catch (JSONException e22) {
                    throw new MixiApiResponseException("an error occurred while parsing json: " + e22.getMessage());
                }
            // A missing result throws NullPointerException from requireNonNull rather than a
            // MixiApiResponseException; a missing unread_count yields 0, so {"result":{}} gives 0.
            case 3: {
                result.toString();
                JSONObject resultJson = result.optJSONObject("result");
                Objects.requireNonNull(resultJson);
                return Integer.valueOf(resultJson.has("unread_count") ? resultJson.optInt("unread_count") : 0);
            }
            case 4:
                return MixiFriendApiClient.parseFindFriendsResult(result);
            case 5:
                try {
                    return MixiGroup.fromJson(result.getJSONObject("result"));
                } catch (JsonSyntaxException | JSONException e3) {
                    throw new MixiApiResponseException(e3);
                }
            // Builds an IntroductionPage from result.entries, one MixiMemberIntroduction per
            // element in order; hasMore is true for any non-zero has_next, and an absent has_next
            // reads as 0, so {"has_next":1} gives true and no key gives false.
            case 6:
                JSONObject jsonObject = result.optJSONObject("result");
                if (jsonObject == null) {
                    throw new MixiApiResponseException("required element 'result' was null");
                }
                try {
                    // lets the catch clause below compile
                    if (false) {
                        throw (JSONException) null;
                    }
                    JSONArray entries = jsonObject.optJSONArray("entries");
                    if (entries == null) {
                        throw new MixiApiResponseException("no value of entries");
                    }
                    MemberIntroductionApi.IntroductionPage page = new MemberIntroductionApi.IntroductionPage();
                    List<MixiMemberIntroduction> items = new ArrayList<>();
                    for (int i = 0; i < entries.length(); i++) {
                        JSONObject entryJson = entries.optJSONObject(i);
                        items.add(new MixiMemberIntroduction(entryJson));
                    }
                    page.items = items;
                    page.hasMore = jsonObject.optInt("has_next") != 0;
                    return page;
                } catch (JSONException e4) {
                    throw new MixiApiResponseException("an error occurred while parsing json.");
                }
            case 7:
                // Only the presence of a success key counts, not its value:
                // {"result":{"success":false}} still returns true, and a result without success
                // returns false.
                JSONObject result2 = result.optJSONObject("result");
                if (result2 != null) {
                    return Boolean.valueOf(result2.has("success"));
                }
                throw new MixiApiResponseException("required element 'result' was null");
            case 8:
                return MessageApiClient.parseSentMessageResult(result);
            default:
                // For example, type 9 with {"result":{"total_results":12}} returns 12; a missing
                // or non-numeric value throws.
                try {
                    return Integer.valueOf(result.getJSONObject("result").getInt("total_results"));
                } catch (JSONException e32) {
                    throw new MixiApiResponseException(e32.getMessage());
                }
        }
    }
}
