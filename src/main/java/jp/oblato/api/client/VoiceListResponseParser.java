/*
 * Turns a reply-list response body into the list type given by FeedCommentListType, using the
 * shared voice Gson with its reply deserializer.
 */
package jp.oblato.api.client;

import jp.oblato.api.core.StringBodyHandler;

/** APIから取得したデータを返信のリストに変換 */
final class VoiceListResponseParser extends StringBodyHandler {
    @Override
    public final Object parseBody(final String body) {
        final FeedCommentListType listType = new FeedCommentListType();
        return MixiVoiceApiClient.getGson().fromJson(body, listType.getType());
    }
}
