/*
 * Parses REST reply bodies into entities. The outer handler reads the "entry" object into a
 * MixiCheckin, and the nested FavoritePersons handler reads the "entry" array into MixiPerson
 * objects. Both share one static camelCase Gson.
 */
package jp.oblato.api.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.entity.FavoritePersonsResponse;
import jp.oblato.api.entity.MixiCheckin;
import jp.oblato.api.parse.MixiGsonFactory;
import jp.oblato.entity.MixiPerson;

/**
 * Reads one check-in from a REST reply {"entry": {...}}.
 */
public class ResponseHandler extends StringBodyHandler<MixiCheckin> {

    /**
     * Static and shared by both handlers in this file.
     */
    private static final Gson GSON = MixiGsonFactory.createCamelCase().create();

    /**
     * The client argument is not stored.
     */
    public ResponseHandler(final ApiClient client) {
    }

    @Override
    public MixiCheckin parseBody(final String body) throws JSONException {
        // Throws JSONException when "entry" is missing or is not an object.
        return new MixiCheckin(GSON, new JSONObject(body).getJSONObject("entry"));
    }

    /** The people of a reply {"entry": [...], "totalResults"}. */
    static final class FavoritePersons extends StringBodyHandler<FavoritePersonsResponse> {
        @Override
        public FavoritePersonsResponse parseBody(final String body) throws JSONException {
            FavoritePersonsResponse response = new FavoritePersonsResponse();
            // Only persons is filled, from the "entry" array; a missing array throws
            // JSONException.
            response.persons = GSON.fromJson(new JSONObject(body).getJSONArray("entry").toString(),
                    new TypeToken<List<MixiPerson>>() { }.getType());
            return response;
        }
    }
}
