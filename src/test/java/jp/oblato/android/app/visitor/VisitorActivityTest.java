/*
 * Seeds one visit by a new member to the signed-in member's page, builds the visitor screen, and
 * checks that the pager has two pages. It then searches the fragment manager for the visitor list
 * fragment's view until its list has rows, and reads the name from the first row. The second test
 * builds the pager adapter directly on the activity's fragment manager and checks the second
 * page's title and fragment type.
 */
package jp.oblato.android.app.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import server.ApiServer;
import server.SignedInServer;

/**
 * The visitor screen: two tabs, and the first lists who visited the signed-in member's page.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void visitorTabListsWhoVisited() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob");
        ApiServer.addEntity("visitor", "{\"owner_id\":\"" + me + "\",\"user_id\":\"" + bob + "\"}");

        VisitorActivity activity = Robolectric.buildActivity(VisitorActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());

        ListView list = null;
        // The fragment may not have a view yet and its adapter fills asynchronously, so both are
        // looked up again on each round. If 60 seconds pass, list may still be null or empty, and
        // the assertions below report it.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9; ) {
            ShadowLooper.idleMainLooper();
            // Any fragment of the visitor list type that has a view is taken. If several match,
            // the last one wins.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof VisitorListFragment && f.getView() != null) {
                    list = f.getView().findViewById(R.id.Timeline);
                }
            }
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                break;
            }
            Thread.sleep(100);
        }
        assertNotNull(list);
        assertEquals(1, list.getAdapter().getCount());
        // Inflates a fresh view for row 0; its text1 must hold the visitor's name.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        assertEquals("Bob", name.getText().toString());
    }

    @Test
    public void stateAdapterTitlesAndMakesItsPages() {
        VisitorActivity activity = Robolectric.buildActivity(VisitorActivity.class).setup().get();
        // This adapter is separate from the one the pager uses. Only its title and item methods
        // are called, so it attaches no pages.
        VisitorFragmentStatePagerAdapter adapter =
                new VisitorFragmentStatePagerAdapter(activity, activity.getSupportFragmentManager());
        assertEquals(activity.getString(R.string.self_visitor), adapter.getPageTitle(1).toString());
        // Index 1 must be the self-visitor page. Index 0 is not checked here.
        assertTrue(adapter.getItem(1) instanceof SelfVisitorListFragment);
    }
}
