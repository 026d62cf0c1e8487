package jp.oblato.android.app.friendlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.callbacks.OthersFriendListFragment;
import jp.oblato.android.R;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * Another member's friend list, as the profile's friend row opens it: the first tab lists that member's friends
 * and its title carries their count.
 */
@RunWith(RobolectricTestRunner.class)
public class OthersFriendListActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void friendsTabListsTheMembersFriends() throws Exception {
        String bob = ApiServer.addPerson("Bob");
        ApiServer.addFriend(bob, ApiServer.addPerson("Carol"));
        ApiServer.addFriend(bob, ApiServer.addPerson("Dave"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersFriendListActivity.class)
                .putExtra(OthersFriendListActivity.EXTRA_MEMBER_ID, bob);
        OthersFriendListActivity activity = Robolectric.buildActivity(OthersFriendListActivity.class, intent).setup().get();

        RecyclerView list = null;
        String rows = "";
        for (int i = 0; i < 100 && !rows.contains("Dave"); i++) {
            ShadowLooper.idleMainLooper();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof OthersFriendListFragment && f.getView() != null) {
                    list = f.getView().findViewById(R.id.recycler_view);
                }
            }
            rows = list == null || list.getAdapter() == null ? "" : RowTexts.of(list);
            Thread.sleep(100);
        }
        assertNotNull(list);
        assertTrue(rows, rows.contains("Carol") && rows.contains("Dave"));
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(activity.getString(R.string.mp_tab_title_friends, 2), String.valueOf(tabs.getTabAt(0).getText()));
    }
}
