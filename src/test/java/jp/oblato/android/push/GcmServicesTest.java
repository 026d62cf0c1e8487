package jp.oblato.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import server.ApiServer;
import server.TestAccounts;

/**
 * The legacy GCM services as the system starts them: a pushed promotion reaches the message listener, whose handler
 * posts the notification; a token refresh starts the registration service, which registers the new token.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmServicesTest {

    @Before
    public void setUp() {
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void gcmPushPostsItsNotification() throws Exception {
        Bundle data = new Bundle();
        data.putString("type", "create_resource");
        data.putString("event", "promotion");
        data.putString("title", "Autumn sale");
        data.putString("body", "Two for one");
        Robolectric.setupService(GcmMessageListenerService.class).onMessageReceived("sender", data);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = null;
        for (int i = 0; i < 100 && posted == null; i++) {
            ShadowLooper.idleMainLooper();
            if (!shadowOf(manager).getAllNotifications().isEmpty()) {
                posted = shadowOf(manager).getAllNotifications().get(0);
            } else {
                Thread.sleep(100);
            }
        }
        assertNotNull(posted);
        assertEquals("Autumn sale", posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
    }

    @Test
    public void tokenRefreshStartsTheRegistration() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(GcmTokenRefreshService.class).onTokenRefresh();

        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !GcmRegistrationIntentService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(GcmRegistrationIntentService.class.getName(), started.getComponent().getClassName());
    }
}
