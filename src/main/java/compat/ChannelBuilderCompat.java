/*
 * Static helpers that build notification channels with fixed ids, set a builder's channel id,
 * clear a decode option's color space, start foreground services from four activities and register
 * a non-exported receiver. Each is one platform call with no shared state.
 */
package compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;

import jp.oblato.android.app.IntroductionComposeActivity;
import jp.oblato.android.app.diary.DiaryEntryDetailActivity;
import jp.oblato.android.app.home.FeedEntityCommentComposeActivity;
import jp.oblato.android.app.photo.PhotoEntryDetailActivity;


public final class ChannelBuilderCompat {
    // NotificationChannel (AdMob)
    public static NotificationChannel createOfflineChannel(int importance) {
        // The id is fixed, so repeated calls describe the same channel, and nothing exists until
        // the result is passed to NotificationManager.createNotificationChannel.
        return new NotificationChannel(
                "offline_notification_channel",
                "AdMob Offline Notifications",
                importance);
    }

    public static NotificationChannel createGmsChannel(String name) {
        // Importance is always high here, and only the display name comes from the caller.
        return new NotificationChannel(
                "com.google.android.gms.availability",
                name,
                NotificationManager.IMPORTANCE_HIGH);
    }

    // Notification.Builder.setChannelId
    public static void setChannelId(Notification.Builder builder, String channelId) {
        builder.setChannelId(channelId);
    }

    // BitmapFactory.Options.inPreferredColorSpace = null
    public static void clearColorSpace(BitmapFactory.Options op) {
        // Null leaves the choice of color space to the decoder.
        op.inPreferredColorSpace = null;
    }

    // IntroductionComposeActivity / DiaryEntryDetailActivity / FeedEntityCommentComposeActivity / PhotoEntryDetailActivity
    public static void startForegroundForIntroduction(IntroductionComposeActivity activity, Intent intent) {
        // These four differ only in the activity type they accept, and the started service is
        // expected to call startForeground promptly.
        activity.startForegroundService(intent);
    }

    public static void startForegroundForDiary(DiaryEntryDetailActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static void startForegroundForComment(FeedEntityCommentComposeActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static void startForegroundForPhoto(PhotoEntryDetailActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    // NetworkWorkerService
    public static void registerWorkerReceiver(Service service, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED keeps other apps from sending broadcasts to this receiver.
        service.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    // FCM fallback NotificationChannel
    public static NotificationChannel createFallbackChannel(String name) {
        // Default importance, below the high importance of the availability channel.
        return new NotificationChannel(
                "fcm_fallback_notification_channel",
                name,
                NotificationManager.IMPORTANCE_DEFAULT);
    }
}
