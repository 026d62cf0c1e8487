package jp.oblato.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import server.ApiServer;
import server.TestAccounts;

/**
 * A system-event push as Firebase hands it to the app: a friend link made to the user ("member.link.create") posts
 * the friend-link notification and asks for a sync of the friends graph.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemEventPushTest {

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
    public void friendLinkPostsItsNotificationAndSyncsTheGraph() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        Robolectric.setupService(FirebaseMessageService.class).onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com")
                        .setMessageId("push-3")
                        .addData("type", "system_event")
                        .addData("event", "member.link.create")
                        .addData("member_id", me)
                        .addData("action_member_id", friend)
                        .build());

        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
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
        assertEquals(app.getString(2131821397), posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        assertTrue(ShadowContentResolver.getStatus(((MixiSession) app).getCurrentAccount(),
                "jp.oblato.android.provider.mixigraphprovider").syncRequests > 0);
    }
}
