/*
 * Drives one push message through the messaging service and takes the notification it posts. It
 * replays the tap by starting the activity named in that notification's saved content intent, then
 * reads the tracer database for both counters. The counts only appear some time after the work
 * that writes them, so each read polls the database and runs the main looper between tries. The
 * signed-in server rule must be in place before the service handles the message.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.analysis.tracer.TracerDatabaseHelper;
import jp.oblato.android.push.FirebaseMessageService;
import server.PostedNotifications;
import server.SignedInServer;

/**
 * Screen analytics of a notification: a promotion push is counted when shown ("android.notification.push"), and
 * the page its notification opens counts the open from the notification bar ("android.notification.bar").
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTrackerTest {

    /**
     * JUnit applies this rule around each test method, so the push handling and the page it opens
     * both run with it in place.
     */
    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    @SuppressWarnings("unchecked")
    public void openingAPromotionFromTheBarIsCounted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its onCreate, so onMessageReceived runs on a
        // ready service; the event value promotion is the key both counts are looked up with
        // below.
        Robolectric.setupService(FirebaseMessageService.class).onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("push-1")
                        .addData("type", "create_resource").addData("event", "promotion")
                        .addData("title", "Spring sale").addData("body", "Half price this week")
                        .addData("url", "https://sns.example/campaign.pl").build());
        // If handling the message posted no notification, the test stops at the next assertion.
        Notification posted = PostedNotifications.first();
        assertNotNull(posted);

        // The user taps the notification.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // The page class is read from the tap intent's component and not named in the test, so
        // whichever activity the notification targets is the one started; this unchecked cast is
        // why the method suppresses the warning.
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(tap.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the tap intent as its
        // launch intent.
        Robolectric.buildActivity(page, tap).setup();

        // A fresh helper over the app's tracer database; it sees whatever has been committed by
        // the time it is queried.
        TracerDatabaseHelper helper = new TracerDatabaseHelper(app);
        // Exactly one of each is expected: a count of 2 would mean the show or the open was
        // recorded twice.
        assertEquals(1, count(helper, "android.notification.push", "promotion"));
        assertEquals(1, count(helper, "android.notification.bar", "promotion"));
    }

    /** One event's stored count, once the background record tasks have written it. */
    private static int count(TracerDatabaseHelper helper, String name, String event) throws Exception {
        // Waits up to 60 seconds (60e9 nanoseconds), measured with System.nanoTime so wall-clock
        // changes do not stretch or shorten the wait.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9; ) {
            // Running the work posted to the main thread lets tasks that finish there complete
            // before the query.
            ShadowLooper.idleMainLooper();
            SQLiteDatabase db = helper.getReadableDatabase();
            // Joins each counter to its per-event row and binds name and event as query
            // parameters.
            try (Cursor c = db.rawQuery("SELECT e.count FROM event_counters e"
                    + " JOIN counters c ON c._id = e.counter_id WHERE c.name = ? AND e.event = ?",
                    new String[]{name, event})) {
                // No row yet means not written yet rather than zero, so the loop keeps waiting.
                if (c.moveToFirst()) {
                    return c.getInt(0);
                }
            }
            Thread.sleep(100);
        }
        // After the timeout a missing row reads as 0, which fails the caller's assertion of 1.
        return 0;
    }
}
