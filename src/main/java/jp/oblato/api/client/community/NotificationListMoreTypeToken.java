package jp.oblato.api.client.community;

import com.google.gson.reflect.TypeToken;

/**
 * Subclassing TypeToken keeps the NotificationPage type argument, a following page of notifications, available at runtime.
 */
class NotificationListMoreTypeToken extends TypeToken<CommunityNotificationClient.NotificationPage> {
}
