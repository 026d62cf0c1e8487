/*
 * Shows or clears the community notification for a push. A zero pushId cancels it; any other value
 * builds NotificationParams with title, text and subtext from string resources and hands them to
 * MixiNotification.COMMUNITY.show. A tap intent to NotificationActivity is attached only when a
 * payload Bundle is given.
 */
package app.notification;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.notification.status.UnreadMessageFormatter;

import jp.oblato.android.R;
import jp.oblato.android.app.notification.NotificationActivity;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.android.push.PushNotifyLogService;

public final class CommunityNotifier {

    private final Context context;

    public CommunityNotifier(Context context) {
        this.context = context;
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public void showNotification(int pushId, Bundle notification) {
        Context context = this.context;
        // Zero is treated as a clear request: the notification is cancelled instead of shown.
        if (pushId == 0) {
            MixiNotification.COMMUNITY.cancel(context);
        } else {
            // pushId goes in as the last formatter argument and also becomes params.number, with
            // the other four values fixed at 0.
            String content = UnreadMessageFormatter.formatUnreadSummary(context, 0, 0, 0, 0, pushId);
            String text = context.getString(R.string.mixi_single_community_notification_message, new Object[]{content});
            MixiNotification.NotificationParams params = new MixiNotification.NotificationParams();
            params.number = pushId;
            params.subText = content;
            params.timestamp = System.currentTimeMillis();
            params.title = context.getString(R.string.mixi_single_community_notification_title);
            params.text = text;
            params.smallIcon = R.drawable.ic_notification_small;
            // Both flags are false here, whereas the recommend notification sets autoCancel to
            // true.
            params.autoCancel = false;
            params.clearable = false;
            Intent intent = new Intent(context, NotificationActivity.class);
            if (notification != null) {
                String event = notification.getString("event");
                String resourceId = notification.getString("resource_id");
                String pushId2 = notification.getString("push_id");
                intent.putExtra("action", PushNotifyLogService.LogMethod.Open.name()).putExtra("event", event).putExtra(
                        "push_id", pushId2).putExtra("resource_id", resourceId);
                // FLAG_UPDATE_CURRENT keeps one pending intent for request code 0 and refreshes
                // its extras on each push; FLAG_IMMUTABLE stops the receiver from altering them.
                params.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            intent.putExtra("from_notification_bar", "community");
            MixiNotification.COMMUNITY.show(context, params, null);
        }
    }
}
