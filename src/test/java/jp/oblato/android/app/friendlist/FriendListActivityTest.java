package jp.oblato.android.app.friendlist;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import server.ApiServer;
import server.DeviceGraph;
import server.RowTexts;
import server.SignedInServer;
import server.SyncStatusShadow;

/** The user's own friend list, opened from the menu: the friends held on the device are listed by name. */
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
    }
}
