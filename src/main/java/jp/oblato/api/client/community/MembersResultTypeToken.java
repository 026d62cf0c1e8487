/*
 * Captures the EventMembersResult type so Gson can decode interest replies.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

class MembersResultTypeToken extends TypeToken<CommunityEventClient.EventMembersResult> {
}
