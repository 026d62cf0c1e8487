/*
 * Static helpers that look up the offline notification channel, build an immutable pending intent
 * that starts a foreground service, return fixed time values, and start foreground services from
 * three specific components.
 */
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.time.Duration;
import java.time.Instant;

import jp.oblato.android.app.jaldavan.JaldaVanEntryDetailActivity;
import jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity;
import jp.oblato.android.push.GcmRegistrationIntentService;

public final class NotificationPendingIntentCompat {
    // NotificationChannel
    public static NotificationChannel getOfflineChannel(NotificationManager nm) {
        // Returns null until the channel built by ChannelBuilderCompat.createOfflineChannel has
        // been created with this id.
        return nm.getNotificationChannel("offline_notification_channel");
    }

    // PendingIntent.getForegroundService
    public static PendingIntent createForegroundPendingIntent(Context ctx, int requestCode, Intent intent) {
        // FLAG_CANCEL_CURRENT cancels any matching pending intent before creating this one, so
        // earlier holders can no longer fire it. FLAG_IMMUTABLE stops senders from filling in the
        // intent.
        return PendingIntent.getForegroundService(
                ctx,
                 requestCode,
                 intent,
                 PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    // Duration
    public static Duration getDefaultInterval() {
        return Duration.ofMinutes(30L);
    }

    public static Instant getEpochMinusOne() {
        // One millisecond before the Unix epoch.
        return Instant.ofEpochMilli(-1L);
    }

    // JaldaVanEntryDetailActivity / CommunicationEntryDetailActivity / GcmRegistrationIntentService
    public static void startForegroundForJaldaVan(JaldaVanEntryDetailActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static void startForegroundForCommunication(CommunicationEntryDetailActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static void startForegroundForRegistration(GcmRegistrationIntentService service, Intent intent) {
        service.startForegroundService(intent);
    }
}
