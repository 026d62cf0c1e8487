/*
 * Wraps another parser so each result comes back paired with the response's id; a response with id
 * "abc" yields the entry ("abc", value).
 */
package jp.oblato.api.core;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Map.Entry;

import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link JsonParser}を実装した、{@code .id}をキーにして実データをペアにしたEntryを返す
 *
 * @param <T>
 *            {@link JsonParser#parse}の戻り値
 */
public final class KeyedJsonParser<T> implements JsonParser<Entry<String, T>> {

    private final JsonParser<? extends T> delegate;

    public KeyedJsonParser(JsonParser<? extends T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Entry<String, T> parse(JSONObject response) throws MixiApiResponseException {
        try {
            // The id is read before the delegate runs, so a missing id throws first; the
            // delegate's own errors propagate unchanged.
            return new SimpleImmutableEntry<>(response.getString("id"), this.delegate.parse(response));
        } catch (JSONException e) {
            throw new MixiApiResponseException(e);
        }
    }
}
