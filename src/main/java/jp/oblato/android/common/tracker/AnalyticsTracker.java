/*
 * Sends Firebase Analytics events tagged with the login state and with whether the session came
 * from a push notification, and measures the time since the tracker was created. Both log methods
 * cast the application context to MixiSession to read its session key, so mContext and
 * mFirebaseAnalytics must be injected before any event is logged.
 */
package jp.oblato.android.common.tracker;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Inject;

import jp.oblato.android.MixiSession;

public class AnalyticsTracker {

    @Inject
    Context mContext;

    @Inject
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Uptime at construction; uptimeMillis does not advance during deep sleep, so elapsed times
     * leave that out.
     */
    private final long startUptimeMillis;
    private boolean timeToInteractSent = false;

    public AnalyticsTracker() {
        startUptimeMillis = SystemClock.uptimeMillis();
    }

    public final long getElapsedMillis() {
        return SystemClock.uptimeMillis() - startUptimeMillis;
    }

    public final void logItemEvent(String eventName, String itemLabel, String actionName, boolean loggedIn) {
        final MixiSession mixiSession = (MixiSession) mContext.getApplicationContext();
        String comeFromPushNotification = mixiSession.getSessionKey();

        Bundle bundle = new Bundle();
        if (itemLabel != null) {
            bundle.putString("item_label", itemLabel);
        }
        bundle.putString("item_action_name", actionName);
        bundle.putString("item_logged_in", loggedIn ? "login" : "no_login");
        // A null session key is tagged organic; any other key is appended after the
        // push_notification_ prefix.
        bundle.putString("item_from_push_notify", comeFromPushNotification == null ? "organic" : "push_notification_" + comeFromPushNotification);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public final void logTapEvent(String eventName, String itemLabel) {
        // Tap events are always recorded with the tap action and as logged in.
        logItemEvent(eventName, itemLabel, "tap", true);
    }

    public final void logTimeToInteract() {
        // Sends at most once per tracker; calling markTimeToInteractSent first suppresses it
        // entirely.
        if (timeToInteractSent) {
            return;
        }
        timeToInteractSent = true;

        // The value is the number of milliseconds since this tracker was constructed.
        logTimedEvent("TimeToInteract", "HomeActivityTimeToInteract", getElapsedMillis(), true);
    }

    public final void logTimedEvent(String eventName, String itemName, long value, boolean loggedIn) {
        final MixiSession mixiSession = (MixiSession) mContext.getApplicationContext();
        String comeFromPushNotification = mixiSession.getSessionKey();

        Bundle bundle = new Bundle();
        bundle.putLong("value", value);
        bundle.putString("item_name", itemName);
        bundle.putString("item_logged_in", loggedIn ? "login" : "no_login");
        bundle.putString("item_from_push_notify", comeFromPushNotification == null ? "organic" : "push_notification_" + comeFromPushNotification);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public final void markTimeToInteractSent() {
        timeToInteractSent = true;
    }
}
