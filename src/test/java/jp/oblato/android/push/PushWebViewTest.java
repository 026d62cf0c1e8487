/*
 * Sends one promotion push through FirebaseMessageService and reads back the notification it
 * posts. The activity named by the notification's content intent is then built from that same
 * intent. The test waits on the main looper until the web view has loaded the page. The open count
 * comes from PushNotifyLogServiceTest.opensLogged, which runs the log services started so far, so
 * the activity must be set up before that call.
 */
package jp.oblato.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import server.PostedNotifications;
import server.SignedInServer;

/**
 * A promotion push with a page: tapping its notification opens the push web screen, which loads the page and has the
 * open logged.
 */
@RunWith(RobolectricTestRunner.class)
public class PushWebViewTest {

    /**
     * The push carries this as its url, and the polling loop compares the web view's last URL
     * against the same constant.
     */
    private static final String PAGE = "https://sns.example/campaign.pl?id=3";

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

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
        Notification posted = PostedNotifications.first();
        assertNotNull(posted);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MixiPushWebViewActivity.class.getName(), tap.getComponent().getClassName());

        MixiPushWebViewActivity activity = Robolectric.buildActivity(MixiPushWebViewActivity.class, tap).setup().get();
        ShadowWebView page = shadowOf(activity.getWebViewBridge2());
        // Polls for up to 60 seconds (60e9 nanoseconds), idling the main looper and sleeping 20 ms
        // on each pass so posted work can run. It stops as soon as the last loaded URL equals
        // PAGE.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !PAGE.equals(page.getLastLoadedUrl()); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(PAGE, page.getLastLoadedUrl());
        // Exactly one open for push-4 is expected; a second open log for the same push would make
        // this 2.
        assertEquals(1, PushNotifyLogServiceTest.opensLogged("push-4"));
    }
}
