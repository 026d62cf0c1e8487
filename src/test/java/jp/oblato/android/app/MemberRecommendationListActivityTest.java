package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
 * The recommended members list shows a friend of a friend the user does not know yet.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberRecommendationListActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void friendOfAFriendIsRecommended() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob");
        String carol = ApiServer.addPerson("Carol");
        ApiServer.addFriend(me, bob);
        ApiServer.addFriend(bob, carol);

        MemberRecommendationListActivity activity =
                Robolectric.buildActivity(MemberRecommendationListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Carol", ((TextView) row.findViewById(R.id.userName)).getText().toString());
    }
}
