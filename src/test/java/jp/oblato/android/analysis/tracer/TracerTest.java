/*
 * Two FirebaseMessageService deliveries with the same promotion data, differing only in message
 * id, are each expected to add one to the promotion event's count. The writes happen off the test
 * thread, so waitForCount polls tracer.db with SQL until the count arrives or 60 seconds pass.
 * After that, drainCounters both returns and removes the snapshot, and a second call's empty
 * result checks the removal. waitForCount is static and package-visible, so other tests in this
 * package can reuse it.
 */
package jp.oblato.android.analysis.tracer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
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

import jp.oblato.android.push.FirebaseMessageService;
import server.SignedInServer;

/**
 * Usage counters as the app keeps them: each promotion push shown is counted under
 * "android.notification.push" in tracer.db, one row per event with its count, until the counters are drained.
 */
@RunWith(RobolectricTestRunner.class)
public class TracerTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void twoPromotionPushesCountTwiceUntilDrained() throws Exception {
        // setupService takes the service through its creation lifecycle, so onMessageReceived runs
        // on a created service.
        FirebaseMessageService service = Robolectric.setupService(FirebaseMessageService.class);
        service.onMessageReceived(promotion("push-1"));
        service.onMessageReceived(promotion("push-2"));

        Application app = RuntimeEnvironment.getApplication();
        TracerDatabaseHelper helper = new TracerDatabaseHelper(app);
        // The expected 2 is one per message; the helper returns the last count it read, so a
        // timeout shows up as a smaller number in the failure.
        assertEquals(2, waitForCount(helper, "android.notification.push", "promotion", 2));

        CounterSnapshot[] counters = helper.drainCounters();
        // A single snapshot, because both events fall under the one counter name.
        assertEquals(1, counters.length);
        assertEquals("android.notification.push", counters[0].getName());
        assertEquals(Integer.valueOf(2), counters[0].toEventCountMap().get("promotion"));
        // The first drain cleared the rows, so draining again yields an empty array.
        assertEquals(0, helper.drainCounters().length);
    }

    private static RemoteMessage promotion(String id) {
        // The ids differ so that the two messages are separate deliveries; the data keys mark each
        // one as a promotion event.
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId(id)
                .addData("type", "create_resource").addData("event", "promotion")
                .addData("title", "Spring sale").addData("body", "Half price this week").build();
    }

    /** The stored count of one event, read as the counters' own tables hold it; waits for the record tasks. */
    static int waitForCount(TracerDatabaseHelper helper, String name, String event, int expected) throws Exception {
        int count = 0;
        // The loop ends once count reaches expected or after 60e9 ns, which is 60 seconds; because
        // it stops at the first count at or above expected, a higher count is also returned.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && count < expected; ) {
            // Pending main-looper work runs first, so anything the record path posted to the main
            // thread is done before the read.
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            SQLiteDatabase db = helper.getReadableDatabase();
            try (Cursor c = db.rawQuery("SELECT e.count FROM event_counters e JOIN counters c ON c._id = e.counter_id"
                    + " WHERE c.name = ? AND e.event = ?", new String[]{name, event})) {
                // No matching row yet reads as 0, for example before the first record task has
                // committed.
                count = c.moveToFirst() ? c.getInt(0) : 0;
            }
        }
        return count;
    }
}
