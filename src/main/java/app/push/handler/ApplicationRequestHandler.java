/*
 * Handles an application-request push. If that notification type is enabled, it forwards the
 * push's event, resource_id and push_id extras to an application user request sync, then records
 * the push as "application_request". With the preference off, it returns before reading any extra,
 * so neither the sync nor the tracking runs.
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

public class ApplicationRequestHandler implements PushHandler {

    @Override
    public final void handle(Context context, Intent intent) {
        final MixiSession session = (MixiSession) context.getApplicationContext();
        final SyncManager syncManager = new SyncManager(session);

        if (!NotificationPreferenceType.APPLICATION_USER_REQUEST.isNotificationEnabled(context)) {
            return;
        }

        final String event = intent.getStringExtra("event");
        final String resourceId = intent.getStringExtra("resource_id");

        final String pushId = intent.getStringExtra("push_id");
        final Bundle args = ComponentFactory.bundleOf("event", event,
          "resource_id", resourceId);
        // A missing push_id extra is stored as a null value rather than left out.
        args.putString("push_id", pushId);
        syncManager.requestApplicationUserRequestSyncWithExtras(args);

        NotificationTracker.trackPushNotification("application_request");
    }
}
