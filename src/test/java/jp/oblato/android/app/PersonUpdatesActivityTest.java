/*
 * Opens a friend's update timeline under Robolectric against a seeded test server and checks what
 * it lists. The shared open helper builds the launch intent with the friend under the "user"
 * extra, creates the activity and polls the main looper until the timeline becomes visible. Both
 * tests then read the list through its adapter. One checks that only the friend's own diary shows
 * and that the message button is offered; the other pages through 60 entries, 50 at a time, via a
 * trailing More row.
 */
package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.oblato.android.R;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.SignedInServer;

/**
 * A friend's update history, opened with the friend as the profile and the live wallpaper open it ("user"):
 * it lists the friend's own posts that the server holds, and offers to send the friend a message.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonUpdatesActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void listsTheFriendsUpdates() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, friend);
        // One diary from the friend and one from another person: the count of 1 below shows the
        // list keeps only the friend's.
        ApiServer.addEntity("diary", "{\"owner_id\":\"" + friend + "\",\"title\":\"Mountain trip\","
                + "\"body\":\"We climbed.\",\"images\":[]}");
        String other = ApiServer.addPerson("Carol");
        ApiServer.addEntity("diary", "{\"owner_id\":\"" + other + "\",\"title\":\"Not Bob's\",\"body\":\"x\",\"images\":[]}");

        PersonUpdatesActivity activity = open(friend);
        ListView list = activity.findViewById(R.id.Timeline);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // Builds row 0 straight from the adapter with no recycled view, so the check does not
        // depend on which rows have been laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mountain trip", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send_message_button).getVisibility());
        assertEquals("Send a message", ((TextView) activity.findViewById(R.id.send_message_button)).getText().toString());
    }

    /** 60 updates: the first page of 50 ends in a row that says "More" with no spinner, and touched, it brings the rest. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void theEndOfAPageSaysMoreAndATouchLoadsTheRest() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, friend);
        // Sixty entries, ten more than one page of 50, so exactly one further page is needed.
        for (int i = 1; i <= 60; i++) {
            ApiServer.addEntity("diary", "{\"owner_id\":\"" + friend + "\",\"title\":\"Trip " + i
                    + "\",\"body\":\"x\",\"images\":[]}");
        }

        ListView list = open(friend).findViewById(R.id.Timeline);
        ListAdapter adapter = list.getAdapter();
        // 51 is the 50 entries of the first page plus the trailing More row.
        assertEquals(51, adapter.getCount());
        // Position 50 is that trailing row; the 100 ms idle lets the list scroll and lay it out
        // before its last child is read.
        list.setSelection(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getChildAt(list.getChildCount() - 1);
        TextView more = row.findViewById(R.id.empty_message_text);
        // The row must be shown with a real height, not merely present, under the fixed 320x640 dp
        // screen that the qualifiers set.
        assertTrue(more.isShown() && more.getHeight() > 0);
        assertEquals("More", more.getText().toString());
        // The progress indicator stays hidden while the row waits for a touch.
        assertFalse(row.findViewById(R.id.progress_indicator).isShown());

        row.performClick();
        // Polls the main looper every 50 ms for up to 60 s while the count is still 51; 60
        // afterwards means all entries are in and the trailing row is gone.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && adapter.getCount() == 51; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(60, adapter.getCount());
    }

    /** Opens the friend's updates as the profile opens them and waits for the list. */
    private static PersonUpdatesActivity open(String friend) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
        builder.setId(friend);
        builder.setDisplayName("Bob");
        // The thumbnail URL is built from the test server's base URL and the friend's id.
        builder.setThumbnailUrl(ApiServer.baseUrl() + "/img/person/" + friend + "m.jpg");
        Intent intent = new Intent(context, PersonUpdatesActivity.class).putExtra("user", builder.build());
        PersonUpdatesActivity activity = Robolectric.buildActivity(PersonUpdatesActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.Timeline);
        // Returns once the timeline is visible or after 60 s; in the second case the callers'
        // assertions fail.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && list.getVisibility() != View.VISIBLE; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }
}
