/*
 * Reads the body of a user's voice timeline by handing it unchanged to a new
 * FriendsTimelineParser, so both timelines share one parsing path.
 */
package jp.oblato.api.client;

import jp.oblato.api.core.StringBodyHandler;

import org.json.JSONException;

/** APIから取得したあるユーザのつぶやきの配列をMixiVoiceのリストに変換 */
public final class VoiceListParser extends StringBodyHandler {
    public VoiceListParser(final MixiVoiceApiClient client) {
    }

    @Override
    public final Object parseBody(final String body) throws JSONException {
        // user_timeline answers in the same form as friends_timeline.
        return new FriendsTimelineParser().parseBody(body);
    }
}
