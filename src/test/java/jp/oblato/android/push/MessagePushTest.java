package jp.oblato.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.oblato.android.R;
import jp.oblato.android.app.message.ui.MessageThreadActivity;
import jp.oblato.android.app.message.ui.MessageTimelineActivity;
import server.ApiServer;
import server.PostedNotifications;
import server.SignedInServer;

/**
 * A message push ("create_resource" / "message") as Firebase hands it over while two messages wait unread: the
 * message handler asks the server for the unread count and posts the summary notification with it; tapped, it opens the
 * thread list, which has the open logged (and that of the next push, tapped while the list is on top). With one message
 * waiting, the notification shows it and opens its thread.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePushTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private String me;
    private String friend;
    private String thread;

    @Before
    public void seed() throws Exception {
        me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        friend = ApiServer.addPerson("Hanako");
        thread = ApiServer.addEntity("thread", "{\"member_ids\":[\"" + me + "\",\"" + friend + "\"],"
                + "\"left_ids\":[],\"trashed_ids\":[]}");
    }

    @Test
    public void messagePushPostsTheUnreadCount() throws Exception {
        String last = null;
        for (String body : new String[]{"Hello", "Are you there?"}) {
            last = ApiServer.addEntity("message", "{\"thread_id\":\"" + thread + "\",\"sender_id\":\"" + friend
                    + "\",\"body\":\"" + body + "\",\"read_by\":[\"" + friend + "\"]}");
        }

        push("push-2", last);

        Application app = RuntimeEnvironment.getApplication();
        Notification posted = PostedNotifications.first();
        assertNotNull(posted);
        assertEquals(app.getString(R.string.com_mixi_android_text_go_multi_timeline, 2),
                posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());

        ActivityController<MessageThreadActivity> list =
                Robolectric.buildActivity(MessageThreadActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup();
        assertEquals(1, PushNotifyLogServiceTest.opensLogged("push-2"));

        // the next push, tapped while the list is on top, reaches the list (singleTop) as a new intent
        push("push-3", last);
        list.newIntent(shadowOf(PostedNotifications.first().contentIntent).getSavedIntent());
        assertEquals(1, PushNotifyLogServiceTest.opensLogged("push-3"));
        assertEquals(1, PushNotifyLogServiceTest.opensLogged("push-2"));
    }

    @Test
    public void oneMessagePushOpensItsThreadAndTheOpenIsLogged() throws Exception {
        String message = ApiServer.addEntity("message", "{\"thread_id\":\"" + thread + "\",\"sender_id\":\"" + friend
                + "\",\"body\":\"Hello\",\"subject\":\"\",\"stamp_id\":null,\"category_id\":null,\"images\":[],"
                + "\"read_by\":[\"" + friend + "\"]}");

        push("push-5", message);

        Notification posted = PostedNotifications.first();
        assertNotNull(posted);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MessageTimelineActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(MessageTimelineActivity.class, tap).setup();
        assertEquals(1, PushNotifyLogServiceTest.opensLogged("push-5"));
    }

    /** The push of a message of the user's thread with the friend ("create_resource" / "message") as Firebase hands it over. */
    private void push(String pushId, String message) {
        Robolectric.setupService(FirebaseMessageService.class).onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com")
                        .setMessageId(pushId)
                        .addData("type", "create_resource")
                        .addData("event", "message")
                        .addData("thread_id", thread)
                        .addData("resource_id", "message/" + me + "-inbox:" + message)
                        .build());
    }
}
