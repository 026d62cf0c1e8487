package jp.oblato.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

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
 * A push as Firebase hands it to the app: a promotion ("create_resource" / "promotion") reaches
 * FirebaseMessageService, whose handler posts the notification with the pushed title and body.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageServiceTest {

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
    public void promotionPushPostsItsNotification() throws Exception {
        FirebaseMessageService service = Robolectric.setupService(FirebaseMessageService.class);
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setMessageId("push-1")
                .addData("type", "create_resource")
                .addData("event", "promotion")
                .addData("title", "Spring sale")
                .addData("body", "Half price this week")
                .build();

        service.onMessageReceived(message);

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
        assertEquals("Spring sale", posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals("Half price this week", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
    }
}
