/*
 * Drives the nearby-connect screen against the fake server. Bob's id and name are published as a
 * nearby Message, and the screen's button1 turns the search on and then off. After each
 * main-looper idle the test reads the grid's adapter. The first click must list Bob alone, and a
 * tap must start his profile with his member id. The second click must empty the grid. At the end
 * the message is withdrawn and the activity destroyed.
 */
package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessagesClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.profile.MixiProfileActivity;
import server.ApiServer;
import server.SignedInServer;

/**
 * Connecting with people nearby, opened from its intent (nothing in the app starts it): with the search on, a member
 * whose device publishes nearby is listed and a tap opens that member's profile; with it off, the list empties.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiNearbyFriendConnectActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void memberNearbyIsListedAndOpens() {
        String bob = ApiServer.addPerson("Bob");
        MessagesClient bobsDevice = Nearby.getMessagesClient(RuntimeEnvironment.getApplication());
        // NearbyPerson packs Bob's id and name into the Message that the screen's search is
        // expected to receive.
        Message bobNearby = new NearbyPerson(bob, "Bob").toMessage();
        bobsDevice.publish(bobNearby);
        ActivityController<MixiNearbyFriendConnectActivity> controller =
                Robolectric.buildActivity(MixiNearbyFriendConnectActivity.class).setup();
        MixiNearbyFriendConnectActivity activity = controller.get();
        GridView grid = activity.findViewById(android.R.id.list);

        activity.findViewById(android.R.id.button1).performClick();
        // Results reach the adapter through main-thread work, so the looper is idled before the
        // rows are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Bob", grid.getAdapter().getItem(0).toString());
        // A null view at position 0 is enough for the grid's item listener to act on the first
        // row.
        grid.performItemClick(null, 0, 0);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(MixiProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The extra is read by its full key string, and it must equal the id the server gave Bob.
        assertEquals(bob, profile.getStringExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID"));

        // A second click on the same button turns the search off, and the list must then be empty.
        activity.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, grid.getAdapter().getCount());
        bobsDevice.unpublish(bobNearby);
        controller.destroy();
    }
}
