/*
 * Checks the find-friends menu under Robolectric. Each of three menu rows starts its own screen,
 * and each intent is read back in order from the recorded started activities. With friends of a
 * friend seeded on the test server, the last cell of the recommendations grid switches away from
 * its first child. Clicking it opens the recommendation list, which is built by hand and polled
 * until it shows those members.
 */
package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.connect.QRCodeFriendConnectActivity;
import jp.oblato.android.app.friendlist.FriendListActivity;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;
import server.TestAccounts;

/**
 * The "find friends" menu opens its searches: the address-book tab of the friend list, the QR code, the keyword page;
 * its grid of recommended members (friends of friends) offers "see all" when there are more than it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendMenuActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void menuItemsOpenTheirSearches() {
        SearchFriendMenuActivity activity = Robolectric.buildActivity(SearchFriendMenuActivity.class).setup().get();

        activity.findViewById(R.id.activity_search_friend_address_book).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendListActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so only an extra actually set to 1 passes, selecting the
        // second tab.
        assertEquals(1, next.getIntExtra("jp.oblato.android.app.friendlist.FriendListActivity2.EXTRA_INITIAL_TAB_POSITION", 0));

        activity.findViewById(R.id.activity_search_friend_qr_code).performClick();
        assertEquals(QRCodeFriendConnectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.activity_search_friend_keyword).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        // toUri(0) flattens the whole intent (action, data and extras) into one string, so the
        // check finds search_profile.pl wherever it is carried; the intent itself is the failure
        // message.
        assertTrue(String.valueOf(next), next.toUri(0).contains("search_profile.pl"));
    }

    @Test
    public void seeAllOpensTheRecommendedMembers() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob");
        // Bob is my friend, while Carol, Dave and Erin are only Bob's, which makes them three
        // friends of friends.
        ApiServer.addFriend(me, bob);
        for (String name : new String[]{"Carol", "Dave", "Erin"}) {
            ApiServer.addFriend(bob, ApiServer.addPerson(name));
        }
        SearchFriendMenuActivity menu = Robolectric.buildActivity(SearchFriendMenuActivity.class).setup().get();
        ViewSwitcher lastCell = menu.findViewById(R.id.memberRecommendationFriendVerticalSwitcher);
        // The last cell shows child 0 until it switches; the loop idles every 100 ms for up to 60
        // s waiting for that.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && lastCell.getDisplayedChild() == 0; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // Clicking the view now displayed in that cell must start the recommendation list.
        lastCell.getCurrentView().performClick();
        Intent all = shadowOf(menu).getNextStartedActivity();
        assertEquals(MemberRecommendationListActivity.class.getName(), all.getComponent().getClassName());

        // Built by hand from the recorded intent, since Robolectric only records started
        // activities.
        MemberRecommendationListActivity activity =
                Robolectric.buildActivity(MemberRecommendationListActivity.class, all).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Polls until at least three rows are listed, then checks each seeded name in the rows'
        // joined text.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && list.getAdapter().getCount() < 3; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        String rows = RowTexts.of(list);
        assertTrue(rows, rows.contains("Carol") && rows.contains("Dave") && rows.contains("Erin"));
    }
}
