package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing TypeToken keeps the NotificationPage type argument, the first page of notifications, available at runtime.
 */
class NotificationListTypeToken extends TypeToken<CommunityNotificationClient.NotificationPage> {
}
