package jp.oblato.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.oblato.android.app.home.ui.HomeActivity;
import server.PostedNotifications;
import server.SignedInServer;

/**
 * A push as Firebase hands it to the app: a promotion ("create_resource" / "promotion") reaches
 * FirebaseMessageService, whose handler posts the notification with the pushed title and body; tapped, it opens home,
 * which has the open logged: the server then holds an open log of that push.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void promotionPushPostsItsNotificationAndItsOpenIsLogged() throws Exception {
        FirebaseMessageService service = Robolectric.setupService(FirebaseMessageService.class);
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setMessageId("push-1")
                .addData("type", "create_resource")
                .addData("event", "promotion")
                .addData("title", "Spring sale")
                .addData("body", "Half price this week")
                .build();

        service.onMessageReceived(message);

        Notification posted = PostedNotifications.first();
        assertNotNull(posted);
        assertEquals("Spring sale", posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals("Half price this week", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());

        Robolectric.buildActivity(HomeActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup();
        assertEquals(1, PushNotifyLogServiceTest.opensLogged("push-1"));
    }
}
