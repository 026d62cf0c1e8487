/*
 * Handles a comment push. If comment notifications are enabled, it passes the event, resource_id
 * and push_id extras to a feedback notification sync and records the push under the shared
 * "feedback" tracking name. A disabled preference means an early return with no sync and no
 * tracking.
 */
package app.push.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.home.ComponentFactory;
import app.sync.SyncManager;
import app.tracking.NotificationTracker;
import jp.oblato.android.MixiSession;
import jp.oblato.android.notification.NotificationPreferenceType;

public class CommentHandler implements PushHandler {

    @Override
    public final void handle(Context context, Intent intent) {
        final MixiSession session = (MixiSession) context.getApplicationContext();
        final SyncManager syncManager = new SyncManager(session);

        if (!NotificationPreferenceType.COMMENT.isNotificationEnabled(context)) {
            return;
        }

        final String event = intent.getStringExtra("event");
        final String resourceId = intent.getStringExtra("resource_id");
        final String pushId = intent.getStringExtra("push_id");
        final Bundle args = ComponentFactory.bundleOf("event", event,
          "resource_id", resourceId);
        args.putString("push_id", pushId);
        // Uses the same sync request and tracking name as the favorite handler; only the checked
        // preference differs.
        syncManager.requestFeedbackNotificationSyncWithExtras(args);

        NotificationTracker.trackPushNotification("feedback");
    }
}
