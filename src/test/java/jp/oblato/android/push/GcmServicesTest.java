/*
 * Starts the GCM message listener and token refresh services through Robolectric and calls their
 * callbacks directly. A promotion bundle's title is expected on the first posted notification, and
 * a token refresh is expected to start the registration service somewhere among the started
 * services.
 */
package jp.oblato.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.PostedNotifications;
import server.SignedInServer;

/**
 * The legacy GCM services as the system starts them: a pushed promotion reaches the message listener, whose handler
 * posts the notification; a token refresh starts the registration service, which registers the new token.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmServicesTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void gcmPushPostsItsNotification() throws Exception {
        Bundle data = new Bundle();
        data.putString("type", "create_resource");
        data.putString("event", "promotion");
        data.putString("title", "Autumn sale");
        data.putString("body", "Two for one");
        // The GCM listener takes a plain Bundle with the same type and event keys that the
        // Firebase path receives as message data.
        Robolectric.setupService(GcmMessageListenerService.class).onMessageReceived("sender", data);

        Notification posted = PostedNotifications.first();
        assertNotNull(posted);
        assertEquals("Autumn sale", posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
    }

    @Test
    public void tokenRefreshStartsTheRegistration() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(GcmTokenRefreshService.class).onTokenRefresh();

        // Other services may start before the registration service, so started intents are
        // dequeued until one targets GcmRegistrationIntentService; intents without a component are
        // passed over, and the loop stops at null once the queue runs out.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && (started.getComponent() == null
                || !GcmRegistrationIntentService.class.getName().equals(started.getComponent().getClassName()))) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(GcmRegistrationIntentService.class.getName(), started.getComponent().getClassName());
    }
}
