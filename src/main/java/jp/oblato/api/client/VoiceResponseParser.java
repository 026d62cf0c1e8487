/*
 * Parses a single voice response body into a JSONObject and builds a MixiVoice from it with
 * VoiceJsonParser.parseVoice; a JSONException propagates to the caller.
 */
package jp.oblato.api.client;

import jp.oblato.api.core.StringBodyHandler;

import org.json.JSONException;
import org.json.JSONObject;

/** APIから取得したデータをMixiVoiceに変換 */
final class VoiceResponseParser extends StringBodyHandler {
    @Override
    public final Object parseBody(final String body) throws JSONException {
        return MixiVoiceApiClient.VoiceJsonParser.parseVoice(new JSONObject(body));
    }
}
