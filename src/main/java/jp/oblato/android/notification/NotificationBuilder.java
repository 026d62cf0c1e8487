/*
 * Turns a NotificationType and NotificationParams into a platform Notification. The type picks the
 * channel, the params fill the builder field by field, and optional values decide the style, the
 * defaults bitmask and the tap action. The caller posts the result, since nothing here shows it.
 * With FLAG_UPDATE_CURRENT, a call that uses the same requestCode and an equal Intent updates the
 * existing PendingIntent's extras instead of making a new one.
 */
package jp.oblato.android.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

/**
 * {@link MixiNotificationCenter.NotificationParams} から Notification を組み立てる
 */
final class NotificationBuilder {

    /**
     * Notification を組み立てます。
     * @param context Context
     * @param type 通知の種類。チャンネルの選択に使う
     * @param params 表示データ
     * @param intent タップ時に開く Activity の Intent。null なら params.url を開く
     * @param requestCode PendingIntent のリクエストコード
     * @return Notification
     */
    Notification build(Context context, MixiNotificationCenter.NotificationType type,
                       MixiNotificationCenter.NotificationParams params, Intent intent, int requestCode) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId(type));
        builder.setSmallIcon(params.iconResId);
        builder.setContentTitle(params.title);
        builder.setContentText(params.text);
        builder.setPriority(params.priority);
        builder.setWhen(params.when);
        builder.setShowWhen(params.showWhen);
        builder.setOngoing(params.ongoing);
        builder.setOnlyAlertOnce(params.onlyAlertOnce);
        builder.setAutoCancel(params.autoCancel);
        builder.setSilent(params.silent);
        builder.setNumber(params.number);
        builder.setLargeIcon(params.largeIcon);
        // The group is set only when a key is given, so notifications without one stay ungrouped.
        if (params.groupKey != null) {
            builder.setGroup(params.groupKey);
        }
        // 大きい画像があれば画像のスタイル、なければ本文を全部表示する
        if (params.bigPicture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(params.bigPicture).setSummaryText(params.text));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(params.text));
        }
        // Each enabled option is ORed in. For example, sound and vibrate on with lights off gives
        // DEFAULT_SOUND | DEFAULT_VIBRATE, while all three off leaves 0, meaning no default sound,
        // vibration or lights.
        int defaults = 0;
        if (params.sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (params.vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (params.lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        builder.setDefaults(defaults);

        Intent contentIntent = intent;
        // An explicit intent always wins. params.url is used only when intent is null and the URL
        // is non-empty, and it is opened as ACTION_VIEW.
        if (contentIntent == null && !TextUtils.isEmpty(params.url)) {
            contentIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.url));
        }
        // With neither an intent nor a URL, no content intent is set and tapping the notification
        // opens nothing.
        if (contentIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, requestCode, contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        Notification notification = builder.build();
        // Applied after build so that params.flags add to the flags the builder already set, such
        // as auto-cancel, instead of replacing them.
        notification.flags |= params.flags;
        return notification;
    }

    /** 通知の種類に対応する {@link MixiNotification} のチャンネル */
    private static String getChannelId(MixiNotificationCenter.NotificationType type) {
        // type must not be null, since switching on a null enum throws a NullPointerException. The
        // two friend request types share one channel, and any type not listed falls back to the
        // POST channel.
        switch (type) {
        case MESSAGE:
            return MixiNotification.MESSAGE.getChannelId();
        case FEEDBACK_NOTIFICATION_COMMENT:
            return MixiNotification.COMMENT.getChannelId();
        case FEEDBACK_NOTIFICATION_FAVORITE:
            return MixiNotification.FAVORITE.getChannelId();
        case FRIEND_LINK_REQUEST:
        case PUSH_FRIEND_REQUEST_CREATE:
            return MixiNotification.FRIEND_LINK_REQUEST.getChannelId();
        case APPLICATION_USER_REQUEST:
            return MixiNotification.APPLICATION_USER_REQUEST.getChannelId();
        case PUSH_PROMOTION:
            return MixiNotification.PROMOTION.getChannelId();
        case PUSH_RECOMMEND:
            return MixiNotification.RECOMMEND.getChannelId();
        case COMMUNITY:
            return MixiNotification.COMMUNITY.getChannelId();
        default:
            return MixiNotification.POST.getChannelId();
        }
    }
}
