/*
 * Handles a reminder push in a fixed order. It returns at once when the official announcement
 * preference is off. Otherwise it requests a forced reminder sync, posts a notification built from
 * the push's "title" and "message", and then records the push with NotificationTracker. Tapping
 * the notification opens NotificationActivity on the reminder view, and the intent carries the
 * push's event, push_id and resource_id.
 */
package handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.push.handler.PushHandler;
import app.sync.SyncManager;
import app.tracking.NotificationTracker;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.notification.NotificationActivity;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.notification.NotificationPreferenceType;
import jp.oblato.android.push.PushNotifyLogService;

/**
 * リマインダ ("attention") のプッシュを処理する。未読数を同期し、リマインダ一覧を開く通知を出す。
 * 公式のお知らせの設定で止められる。
 */
public class ReminderHandler implements PushHandler {

    @Override
    public final void handle(final Context context, final Intent intent) {
        // When disabled, no sync request is made and nothing is shown or tracked.
        if (!NotificationPreferenceType.OFFICIAL_ANNOUNCEMENT.isNotificationEnabled(context)) {
            return;
        }
        final Context app = context.getApplicationContext();
        // The application context is cast to MixiSession, so the Application must be of that type
        // or this line throws.
        final SyncManager syncManager = new SyncManager((MixiSession) app);
        // The reminder list's unread counts are refreshed from the server.
        syncManager.requestReminderForcedSync();

        final String title = intent.getStringExtra("title");
        final String message = intent.getStringExtra("message");
        final Intent reminderIntent = new Intent(app, NotificationActivity.class);
        reminderIntent.putExtra("switcherTarget", NotificationViewSwitcherType.MIXI_REMINDER);
        // Extras are copied straight from the push; any that are missing are put as null.
        reminderIntent.putExtra("action", PushNotifyLogService.LogMethod.Open.name())
                .putExtra("event", intent.getStringExtra("event"))
                .putExtra("push_id", intent.getStringExtra("push_id"))
                .putExtra("resource_id", intent.getStringExtra("resource_id"));
        reminderIntent.putExtra("from_notification_bar", "attention");

        final MixiNotification.NotificationParams params = new MixiNotification.NotificationParams();
        params.number = 1;
        params.smallIcon = R.drawable.ic_push_status;
        params.timestamp = System.currentTimeMillis();
        // An empty or absent title falls back to the app name, while the message is used as given,
        // even when null.
        params.title = TextUtils.isEmpty(title) ? app.getString(R.string.app_name) : title;
        params.text = message;
        params.autoCancel = true;
        params.clearable = true;
        // Request code 0 and the same target mean every reminder shares one PendingIntent, so with
        // FLAG_UPDATE_CURRENT a newer push replaces the extras of an older notification still
        // showing. FLAG_IMMUTABLE stops whoever fires the intent from changing them.
        params.contentIntent = PendingIntent.getActivity(app, 0, reminderIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        MixiNotification.REMINDER.show(app, params, null);

        // Tracking runs only after the notification has been shown.
        NotificationTracker.trackPushNotification("attention");
    }
}
