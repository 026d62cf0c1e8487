/*
 * Drives the friend picker under Robolectric against a test server. The first test seeds two
 * friends, one of whom has blocked the signed-in user, taps both and reads the picked list back
 * from the activity's result. The second test types into the filter box and counts the grid. Work
 * settles asynchronously, so each step polls the main looper with short sleeps until the expected
 * state shows or a deadline passes, and the assertion after each loop turns a timeout into a
 * failure.
 */
package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.DeviceGraph;
import server.SignedInServer;
import server.SyncStatusShadow;

/**
 * Picking friends as a group or message screen asks for them: each tap is checked against the access block
 * first; a friend who blocked the user is refused with a dialog and stays unpicked, the others are returned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class PersonPickerActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Before
    public void setUp() {
        // Runs before each test, ahead of the DeviceGraph.store calls that both tests make.
        DeviceGraph.open();
    }

    @Test
    public void blockingFriendIsRefusedAndTheOtherIsReturned() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob");
        String carol = ApiServer.addPerson("Carol");
        // The block is owned by Carol with the signed-in user as its member, so picking Carol must
        // be refused while Bob stays pickable.
        ApiServer.addEntity("accessblock", "{\"owner_id\":\"" + carol + "\",\"member_id\":\"" + me + "\"}");
        // Both persons also go into the device graph; the grid count of 2 asserted after setup is
        // these two.
        DeviceGraph.store(bob, "Bob");
        DeviceGraph.store(carol, "Carol");

        // With returnMixiPersonList set, the test expects the result to carry the picked people
        // under mixiPersonList; maxSelection is passed as -1 as it stands.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonPickerActivity.class)
                .putExtra("returnMixiPersonList", true).putExtra("maxSelection", -1);
        PersonPickerActivity activity = Robolectric.buildActivity(PersonPickerActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.GridView);
        assertEquals(2, grid.getAdapter().getCount());

        // Position 1 is taken to be Carol, so the grid is expected in stored order, Bob then
        // Carol; the click passes no view, only a position and an id.
        grid.performItemClick(null, 1, 1); // Carol
        // Polls for the refusal dialog by its fragment tag, idling the main looper every 100 ms
        // for at most 60 s (60e9 ns).
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && activity.getSupportFragmentManager()
                .findFragmentByTag("AccessBlockStatusDialogFragment") == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("AccessBlockStatusDialogFragment"));
        // Carol stays unpicked, so with nothing picked yet the OK button is still disabled.
        assertTrue(!activity.findViewById(R.id.OkButton).isEnabled());

        grid.performItemClick(null, 0, 0); // Bob
        // Waits, again up to 60 s, until Bob's pick enables OK.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !activity.findViewById(R.id.OkButton).isEnabled(); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        activity.findViewById(R.id.OkButton).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<MixiPerson> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("mixiPersonList");
        // Exactly one person comes back and it is Bob, so the refused Carol was never added.
        assertEquals(1, picked.size());
        assertEquals(bob, picked.get(0).getId());
    }

    @Test
    public void theFirstLetterTypedFiltersTheFriends() throws Exception {
        DeviceGraph.store(ApiServer.addPerson("Bob"), "Bob");
        DeviceGraph.store(ApiServer.addPerson("Carol"), "Carol");
        PersonPickerActivity activity = Robolectric.buildActivity(PersonPickerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonPickerActivity.class)).setup().get();
        GridView grid = activity.findViewById(R.id.GridView);
        assertEquals(2, grid.getAdapter().getCount());

        ((TextView) activity.findViewById(R.id.FilterEditText)).setText("C");
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 10e9 && grid.getAdapter().getCount() != 1; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(1, grid.getAdapter().getCount());
    }
}
