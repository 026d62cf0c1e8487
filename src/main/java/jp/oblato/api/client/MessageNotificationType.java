/*
 * Captures MixiMessageNotification as a Type, used by MessageNotificationApiClient.parse with
 * Gson.
 */
package jp.oblato.api.client;

import com.google.gson.reflect.TypeToken;

import jp.oblato.api.entity.MixiMessageNotification;

class MessageNotificationType extends TypeToken<MixiMessageNotification> {
}
