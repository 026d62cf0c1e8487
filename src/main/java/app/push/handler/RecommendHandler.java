/*
 * Handles a recommendation push. If recommend notifications are enabled, it maps the
 * recommend_type extra to a PushRecommendContentType, hands the same context and intent to that
 * type's event handler, and tracks the push as "recommend" once that handler returns.
 */
package app.push.handler;

import android.content.Context;
import android.content.Intent;

import app.tracking.NotificationTracker;
import jp.oblato.android.notification.NotificationPreferenceType;
import jp.oblato.android.push.entity.PushRecommendContentType;

public class RecommendHandler implements PushHandler {
    @Override
    public final void handle(final Context context, final Intent intent) {
        if (!NotificationPreferenceType.RECOMMEND.isNotificationEnabled(context)) {
            return;
        }
        PushRecommendContentType.fromEventName(intent.getStringExtra("recommend_type"))
                .getEventHandler().handle(context, intent);

        NotificationTracker.trackPushNotification("recommend");
    }
}
