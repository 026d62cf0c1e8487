package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.community.MixiTypeGetUnreadListByCommunityIdAndNotificationType;

/**
 * Keeps the unread-list result type visible to Gson at runtime despite erasure.
 */
class UnreadListTypeToken extends TypeToken<MixiTypeGetUnreadListByCommunityIdAndNotificationType> {
    UnreadListTypeToken() {
    }
}
