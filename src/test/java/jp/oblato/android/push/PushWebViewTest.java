package jp.oblato.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import jp.oblato.android.MixiSession;
import server.ApiServer;
import server.TestAccounts;

/**
 * A promotion push with a page: tapping its notification opens the push web screen, which loads the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushWebViewTest {

    private static final String PAGE = "https://sns.example/campaign.pl?id=3";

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
    public void tappedNotificationOpensThePage() throws Exception {
        Robolectric.setupService(FirebaseMessageService.class).onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com")
                        .setMessageId("push-4")
                        .addData("type", "create_resource")
                        .addData("event", "promotion")
                        .addData("title", "Campaign")
                        .addData("url", PAGE)
                        .build());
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
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MixiPushWebViewActivity.class.getName(), tap.getComponent().getClassName());

        MixiPushWebViewActivity activity = Robolectric.buildActivity(MixiPushWebViewActivity.class, tap).setup().get();
        ShadowWebView page = shadowOf(activity.getWebViewBridge2());
        for (int i = 0; i < 100 && !PAGE.equals(page.getLastLoadedUrl()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(PAGE, page.getLastLoadedUrl());
    }
}
