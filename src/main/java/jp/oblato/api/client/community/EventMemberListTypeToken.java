/*
 * Captures the EventMemberList type so Gson can decode member-list replies.
 */
package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.EventMemberList;

class EventMemberListTypeToken extends TypeToken<EventMemberList> {
}
