/*
 * Captures the CommentIdResult type so Gson can decode join and leave replies.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

class CommentIdTypeToken extends TypeToken<CommunityEventClient.CommentIdResult> {
}
