/*
 * Tests the friend picker, which lists friends from the device's graph. Two friends are stored,
 * and the test waits until both rows show. It taps the first row and the send item, then checks
 * that the screen finishes with RESULT_OK and returns only the tapped friend's id.
 */
package jp.oblato.android.app.friendlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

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

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import server.ApiServer;
import server.DeviceGraph;
import server.SignedInServer;
import server.SyncStatusShadow;
import server.TestAccounts;

/** Picking friends from those held on the device: the tapped friend's id is returned, the other not. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class FriendPickerActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Before
    public void setUp() {
        // Opened before each test so that friends can be stored on the device.
        DeviceGraph.open();
    }

    @Test
    public void tappedFriendIsReturned() throws Exception {
        String bob = ApiServer.addPerson("Bob");
        // Bob is stored before Carol, and the tap below relies on Bob being row 0.
        DeviceGraph.store(bob, "Bob");
        DeviceGraph.store(ApiServer.addPerson("Carol"), "Carol");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendPickerActivity.class);
        FriendPickerActivity activity = Robolectric.buildActivity(FriendPickerActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Waits up to 60 s for both friends to be loaded into the adapter.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && list.getAdapter().getCount() < 2; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(2, list.getAdapter().getCount());
        // A click on a built row view, as a tap would make, selects that friend.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // Bob

        // The send item finishes the picker and sets its result.
        shadowOf(activity).clickMenuItem(R.id.action_send);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> picked = shadowOf(activity).getResultIntent()
                .getStringArrayListExtra(FriendPickerActivity.EXTRA_SELECTED_IDS);
        // Only the tapped friend is returned; Carol, who was not tapped, is absent.
        assertEquals(1, picked.size());
        assertEquals(bob, picked.get(0));
    }
}
