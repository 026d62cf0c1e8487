package jp.oblato.android.app.friendlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.widget.ListView;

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
import jp.oblato.android.app.MessageComposeActivity;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.DeviceGraph;
import server.RowTexts;
import server.SignedInServer;
import server.SyncStatusShadow;

/**
 * The user's own friend list, opened from the menu: the friends held on the device are listed by name; a friend's
 * sheet offers a message to the friend; the menu opens the friend groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class FriendListActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Before
    public void setUp() {
        DeviceGraph.open();
    }

    @Test
    public void friendsOnTheDeviceAreListed() throws Exception {
        String bob = ApiServer.addPerson("Bob");
        DeviceGraph.store(bob, "Bob");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendListActivity.class);
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class, intent).setup().get();

        String texts = "";
        for (int i = 0; i < 50 && !texts.contains("Bob"); i++) {
            ShadowLooper.idleMainLooper();
            ListView list = activity.findViewById(R.id.listView);
            texts = list == null ? "" : RowTexts.of(list);
            Thread.sleep(100);
        }
        assertTrue(texts, texts.contains("Bob"));

        ListView list = activity.findViewById(R.id.listView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.action_view).performClick();
        activity.findViewById(R.id.friend_list_bottom_sheet).findViewById(R.id.bottom_sheet_item_send_message).performClick();
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageComposeActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(bob, message.<MixiPerson>getParcelableExtra("person").getId());

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL,
                shadowOf(activity).getOptionsMenu().findItem(R.id.mixi_friend_list_menu_manage));
        assertEquals(ManageFriendGroupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
