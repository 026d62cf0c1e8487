package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.connect.QRCodeFriendConnectActivity;
import jp.oblato.android.app.friendlist.FriendListActivity;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/** The "find friends" menu opens its searches: the address-book tab of the friend list, the QR code, the keyword page. */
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
        assertEquals(1, next.getIntExtra("jp.oblato.android.app.friendlist.FriendListActivity2.EXTRA_INITIAL_TAB_POSITION", 0));

        activity.findViewById(R.id.activity_search_friend_qr_code).performClick();
        assertEquals(QRCodeFriendConnectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.activity_search_friend_keyword).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(next), next.toUri(0).contains("search_profile.pl"));
    }
}
