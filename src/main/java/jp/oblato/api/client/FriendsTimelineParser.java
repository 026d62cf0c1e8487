/*
 * Turns a response body holding a JSON array of voices into an ArrayList of MixiVoice, in array
 * order, with each element parsed by VoiceJsonParser.parseVoice. A body that is not an array, or
 * an element that is not an object, raises JSONException.
 */
package jp.oblato.api.client;

import java.util.ArrayList;

import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.entity.MixiVoice;

import org.json.JSONArray;
import org.json.JSONException;

/** APIから取得したつぶやきの配列をMixiVoiceのリストに変換 */
final class FriendsTimelineParser extends StringBodyHandler {
    @Override
    public final Object parseBody(final String body) throws JSONException {
        final JSONArray array = new JSONArray(body);
        final ArrayList<MixiVoice> voices = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            voices.add(MixiVoiceApiClient.VoiceJsonParser.parseVoice(array.getJSONObject(i)));
        }
        return voices;
    }
}
