package jp.oblato.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import server.ApiServer;
import server.TestAccounts;

/**
 * A message push ("create_resource" / "message") as Firebase hands it over while two messages wait unread: the
 * message handler asks the server for the unread count and posts the summary notification with it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePushTest {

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
    public void messagePushPostsTheUnreadCount() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        String thread = ApiServer.addEntity("thread", "{\"member_ids\":[\"" + me + "\",\"" + friend + "\"],"
                + "\"left_ids\":[],\"trashed_ids\":[]}");
        String last = null;
        for (String body : new String[]{"Hello", "Are you there?"}) {
            last = ApiServer.addEntity("message", "{\"thread_id\":\"" + thread + "\",\"sender_id\":\"" + friend
                    + "\",\"body\":\"" + body + "\",\"read_by\":[\"" + friend + "\"]}");
        }

        FirebaseMessageService service = Robolectric.setupService(FirebaseMessageService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setMessageId("push-2")
                .addData("type", "create_resource")
                .addData("event", "message")
                .addData("thread_id", thread)
                .addData("resource_id", "message/" + me + "-inbox:" + last)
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
        assertEquals(app.getString(R.string.com_mixi_android_text_go_multi_timeline, 2),
                posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
    }
}
