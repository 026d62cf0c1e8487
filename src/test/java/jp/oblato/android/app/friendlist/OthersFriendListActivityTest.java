package jp.oblato.android.app.friendlist;

import static org.junit.Assert.assertEquals;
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

import app.callbacks.MutualFriendListFragment;
import app.callbacks.OthersFriendListFragment;
import jp.oblato.android.R;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * Another member's friend list, as the profile's friend row opens it: the first tab lists that member's friends,
 * each with the time since the friend's last login, and its title carries their count; the second lists the friends
 * the member and the viewer share.
 */
@RunWith(RobolectricTestRunner.class)
public class OthersFriendListActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /** The rows of the page of this fragment class, once one shows text. */
    private static String rowsOf(OthersFriendListActivity activity, Class<?> page, String text) throws Exception {
        String rows = "";
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !rows.contains(text); ) {
            ShadowLooper.idleMainLooper();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                RecyclerView list = page.isInstance(f) && f.getView() != null ? f.getView().findViewById(R.id.recycler_view) : null;
                rows = list == null || list.getAdapter() == null ? rows : RowTexts.of(list);
            }
            Thread.sleep(100);
        }
        return rows;
    }

    @Test
    public void friendsTabListsTheMembersFriendsAndTheMutualTabTheShared() throws Exception {
        String bob = ApiServer.addPerson("Bob");
        String carol = ApiServer.addPerson("Carol");
        ApiServer.addFriend(bob, carol);
        ApiServer.addFriend(bob, ApiServer.addPerson("Dave"));
        ApiServer.addFriend(ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD), carol);
        // Carol's last login (a sign-in or the app's report) two hours ago
        ApiServer.addEntity("lastlogin", "{\"user_id\":\"" + carol + "\",\"created_at\":"
                + (System.currentTimeMillis() / 1000 - 7200) + "}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersFriendListActivity.class)
                .putExtra(OthersFriendListActivity.EXTRA_MEMBER_ID, bob);
        OthersFriendListActivity activity = Robolectric.buildActivity(OthersFriendListActivity.class, intent).setup().get();

        String rows = rowsOf(activity, OthersFriendListFragment.class, "Dave");
        assertTrue(rows, rows.contains("Carol") && rows.contains("Dave"));
        assertTrue(rows, rows.contains(activity.getString(R.string.last_logged_in, "2 hours ago")));
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(activity.getString(R.string.mp_tab_title_friends, 2), String.valueOf(tabs.getTabAt(0).getText()));
        String mutual = rowsOf(activity, MutualFriendListFragment.class, "Carol");
        assertTrue(mutual, mutual.contains("Carol") && !mutual.contains("Dave"));
    }
}
