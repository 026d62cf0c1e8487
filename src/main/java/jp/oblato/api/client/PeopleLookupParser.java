/*
 * Turns a people lookup response body into a PagedResult. It reads startIndex, totalResults and
 * itemsPerPage as strings and parses them to int, then wraps each object of the entry array in
 * MixiPeopleLookupResult using the Gson shared by PeopleLookupApiClient.
 */
package jp.oblato.api.client;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.entity.MixiPeopleLookupResult;
import jp.oblato.api.entity.PagedResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * メンバーの検索エンドポイントの実行結果をパースして検索結果を返します
 */
final class PeopleLookupParser extends StringBodyHandler {

    public PeopleLookupParser() {
    }

    @Override
    public final Object parseBody(final String body) throws JSONException {

        final JSONObject rootObject = new JSONObject(body);
        // A paging value that is not an integer string makes Integer.parseInt throw
        // NumberFormatException rather than JSONException.
        final int startIndex = Integer.parseInt(rootObject.getString("startIndex"));
        final int totalResults = Integer.parseInt(rootObject.getString("totalResults"));
        final int itemsPerPage = Integer.parseInt(rootObject.getString("itemsPerPage"));

        // A missing entry array throws JSONException; an empty one gives an empty result list with
        // the paging values still set.
        final JSONArray jsonArray = rootObject.getJSONArray("entry");
        final int arrayLength = jsonArray.length();
        final List<MixiPeopleLookupResult> responses = new ArrayList<>(arrayLength);

        // Same Gson instance for every entry, taken from the API client.
        final Gson gson = PeopleLookupApiClient.getGson();

        for (int i = 0; i < arrayLength; i++) {
            // Each element must be a JSON object, and results keep the array's order.
            responses.add(new MixiPeopleLookupResult(gson, jsonArray.getJSONObject(i)));
        }

        return new PagedResult<>(startIndex, totalResults, itemsPerPage, responses);
    }
}
