/*
 * Sends notification analytics to the Tracer singleton. Push events go under one category by event
 * name. Notification-bar taps count only when the intent has the from_notification_bar extra,
 * whose string value is the action.
 */
package app.tracking;

import android.content.Intent;

import jp.oblato.android.analysis.tracer.Tracer;

public class NotificationTracker {

    public static void trackPushNotification(String eventName) {
        Tracer.getInstance().trackEvent("android.notification.push", eventName);
    }

    public static void trackNotificationBarIntent(Intent intent) {
        // A null intent is ignored.
        if (intent == null) {
            return;
        }

        if (intent.hasExtra("from_notification_bar")) {
            // getStringExtra returns null when the extra is not a string, and that null is passed
            // on.
            String actionName = intent.getStringExtra("from_notification_bar");
            Tracer.getInstance().trackEvent("android.notification.bar", actionName);
        }
    }
}
