/*
 * Shows a notification built from the push's "title" and "body" through
 * MixiNotification.RECOMMEND. It checks no preference and starts no sync. Tapping the notification
 * opens HomeActivity with the push_id and resource_id taken from the push.
 */
package handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.push.handler.PushHandler;
import jp.oblato.android.R;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.push.PushNotifyLogService;
import jp.oblato.android.push.entity.CreateResourceEvent;

/**
 * 未読ボイスのプッシュを処理する。"title" と "body" の通知を出し、タップでホームを開く。
 */
public class UnreadVoiceHandler implements PushHandler {

    @Override
    public final void handle(final Context context, final Intent intent) {
        final Context app = context.getApplicationContext();
        final String title = intent.getStringExtra("title");
        final String body = intent.getStringExtra("body");

        final Intent home = new Intent(app, HomeActivity.class);
        // The event is fixed to RECOMMEND rather than read from the push, so every open from this
        // notification is logged as that event.
        home.putExtra("action", PushNotifyLogService.LogMethod.Open.name())
                .putExtra("event", CreateResourceEvent.RECOMMEND.toString())
                .putExtra("push_id", intent.getStringExtra("push_id"))
                .putExtra("resource_id", intent.getStringExtra("resource_id"));
        home.putExtra("from_notification_bar", "recommend");

        final MixiNotification.NotificationParams params = new MixiNotification.NotificationParams();
        params.number = 1;
        params.smallIcon = R.drawable.ic_push_status;
        params.timestamp = System.currentTimeMillis();
        // An empty or absent title falls back to the app name; the body may be null.
        params.title = TextUtils.isEmpty(title) ? app.getString(R.string.app_name) : title;
        params.text = body;
        params.autoCancel = true;
        params.clearable = true;
        // Request code 0 and the same HomeActivity target make later pushes update the extras of
        // the PendingIntent on a notification already shown.
        params.contentIntent = PendingIntent.getActivity(app, 0, home,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        MixiNotification.RECOMMEND.show(app, params, null);
    }
}
