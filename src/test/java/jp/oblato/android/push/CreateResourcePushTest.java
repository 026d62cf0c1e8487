/*
 * Drives FirebaseMessageService with built RemoteMessages whose data holds type "create_resource",
 * an event name and that event's fields, then checks the effect. Depending on the event, that is
 * the sync requests counted per provider authority on the current account, a posted notification's
 * title, text, icon and tap intent, or a started log service. A tap is played by building the
 * activity that the notification's content intent holds, and the open count for that push id is
 * then read through PushNotifyLogServiceTest. awaitNotification polls the main looper instead of
 * reading the notification manager once.
 */
package jp.oblato.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.logoff.MixiLogoffTopActivity;
import jp.oblato.android.logoff.MixiLogoffWebViewActivity;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * Resource pushes ("create_resource") as Firebase hands them to the app: the handler of each event either posts its
 * notification (the image promotion's, tapped, opens a signed-out screen that has the open logged) or asks for the sync
 * of its mailbox; an event the app does not know is only logged as received.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateResourcePushTest {

    /**
     * The rule's signed-in account is the one whose sync status syncRequests reads.
     */
    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * Shared by the helpers; its shadow records started services and holds the account read for
     * sync counts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Comments and favorites ("feedback") share one path: the feedback mailbox is synced. */
    @Test
    public void commentAndFavoritePushesSyncTheFeedbackMailbox() {
        // Two different events with one authority: the expected count of 2 shows each push asked
        // for its own sync rather than the second being dropped.
        push("comment", "resource_id", "diary/1");
        push("feedback", "resource_id", "diary/1");
        assertEquals(2, syncRequests("jp.oblato.android.provider.feedbacknotificationprovider"));
    }

    @Test
    public void applicationRequestPushSyncsTheRequests() {
        push("application_request", "resource_id", "request/1");
        assertEquals(1, syncRequests("jp.oblato.android.provider.mixiapplicationuserrequestprovider"));
    }

    @Test
    public void communityPushSyncsTheCommunityNotifications() {
        push("community-notification", "resource_id", "community/1");
        assertEquals(1, syncRequests("jp.oblato.android.provider.communitynotificationprovider"));
    }

    @Test
    public void reminderPushPostsTheReminderAndSyncsTheList() throws Exception {
        // The attention event takes its title and message fields straight into the notification
        // and also asks for the reminder list's sync.
        push("attention", "title", "Reminder", "message", "Hanako's birthday is today");
        assertText(awaitNotification(), "Reminder", "Hanako's birthday is today");
        assertEquals(1, syncRequests("jp.oblato.android.provider.mixireminderprovider"));
    }

    @Test
    public void imagePromotionPushPostsItsNotification() throws Exception {
        push("gap_promotion", "title", "New stickers", "message", "Try them today");
        Notification posted = awaitNotification();
        assertText(posted, "New stickers", "Try them today");
        // getSavedIntent reads the Intent wrapped in the PendingIntent, so the test can check its
        // target and start it without a real tap.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MixiLogoffTopActivity.class.getName(), tap.getComponent().getClassName());
        // Building the signed-out top activity from the tap intent plays the tap; the open logged
        // below comes from that start.
        Robolectric.buildActivity(MixiLogoffTopActivity.class, tap).setup();
        // push() sets the message id to "push-" plus the event, so the open of a gap_promotion
        // push is looked up as "push-gap_promotion".
        assertEquals(1, PushNotifyLogServiceTest.opensLogged("push-gap_promotion"));
    }

    /** With a page the promotion opens it on the signed-out web screen, which has the open logged. */
    @Test
    public void imagePromotionWithAPageOpensItAndTheOpenIsLogged() throws Exception {
        // With a url field the tap target moves from the signed-out top screen to the signed-out
        // web screen.
        push("gap_promotion", "url", "https://sns.example/help.pl");
        Intent tap = shadowOf(awaitNotification().contentIntent).getSavedIntent();
        assertEquals(MixiLogoffWebViewActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(MixiLogoffWebViewActivity.class, tap).setup();
        assertEquals(1, PushNotifyLogServiceTest.opensLogged("push-gap_promotion"));
    }

    @Test
    public void unreadVoiceRecommendationPostsItsNotification() throws Exception {
        // The recommend event picks its case by recommend_type; unread_voice takes its title and
        // body fields directly.
        push("recommend", "recommend_type", "unread_voice", "title", "Unread voices", "body", "3 friends posted");
        assertText(awaitNotification(), "Unread voices", "3 friends posted");
    }

    /** A voice recommended to the user: its notification is posted with the app's feed icon and no count. */
    @Test
    public void voiceRecommendationPostsItsNotificationWithTheFeedIcon() throws Exception {
        // For hot_voice the text comes from JSON in the message field; owner and voice are seeded
        // first, so the resourceId "voice/<owner>-<voice>" names entities that exist on the
        // server.
        String owner = ApiServer.addPerson("Hanako");
        String voice = ApiServer.addEntity("voice", "{\"owner_id\":\"" + owner + "\",\"body\":\"hello\",\"images\":[]}");
        push("recommend", "recommend_type", "hot_voice", "message", "{\"pushnotify\":{\"title\":\"A popular voice\","
                + "\"body\":\"Cherry blossoms are out\"},\"article\":{\"owner\":{\"id\":" + owner + "},\"object\":{"
                + "\"resourceId\":\"voice/" + owner + "-" + voice + "\",\"comment\":{\"count\":0,\"canComment\":1},"
                + "\"feedback\":{\"count\":0,\"canFeedback\":1}}}}");
        Notification posted = awaitNotification();
        assertText(posted, "A popular voice", "Cherry blossoms are out");
        // The icon is checked for null first, so a missing icon fails with this message rather
        // than a NullPointerException on getResId.
        assertNotNull("no small icon: a device refuses to post it", posted.getSmallIcon());
        assertEquals(R.drawable.mixi_notify_new_feed, posted.getSmallIcon().getResId());
        assertEquals(0, posted.number);
    }

    @Test
    public void unknownEventIsOnlyLoggedAsReceived() throws Exception {
        push("no_such_event", "resource_id", "x/1");
        // Scans every started service and keeps the last one aimed at PushNotifyLogService;
        // intents without a component are skipped so getClassName is never called on null.
        Intent log = null;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent() != null
                    && PushNotifyLogService.class.getName().equals(started.getComponent().getClassName())) {
                log = started;
            }
        }
        // The action extra names the log method; Receive is the only logging expected for an event
        // the app does not know.
        assertEquals(PushNotifyLogService.LogMethod.Receive.name(), log.getStringExtra("action"));
        // Pending main-thread work runs first, so a notification posted from it would show up
        // before the empty check.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    /**
     * Fills the data the way push() callers list it, as key, value pairs: ("title", "Reminder",
     * "message", "...") adds two entries, and an odd count would index past the end.
     * onMessageReceived is then called directly on a freshly set up service.
     */
    private static void push(String event, String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setMessageId("push-" + event)
                .addData("type", "create_resource")
                .addData("event", event);
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        Robolectric.setupService(FirebaseMessageService.class).onMessageReceived(message.build());
    }

    private int syncRequests(String authority) {
        // Reads Robolectric's recorded sync status for this account and authority; syncRequests
        // counts the sync requests made for that pair.
        return ShadowContentResolver.getStatus(((MixiSession) app).getCurrentAccount(), authority).syncRequests;
    }

    private Notification awaitNotification() throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for up to 60e9 ns, which is 60 seconds, running main-looper work each round and
        // sleeping 100 ms between rounds. It returns the first notification posted, or null on
        // timeout, which assertText reports through assertNotNull.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9; ) {
            ShadowLooper.idleMainLooper();
            if (!shadowOf(manager).getAllNotifications().isEmpty()) {
                return shadowOf(manager).getAllNotifications().get(0);
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void assertText(Notification posted, String title, String text) {
        assertNotNull(posted);
        // Title and text are read from the extras under the NotificationCompat keys and compared
        // as strings, since the extras hold CharSequences.
        assertEquals(title, posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals(text, posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
    }
}
