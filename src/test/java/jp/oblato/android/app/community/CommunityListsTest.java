package jp.oblato.android.app.community;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;

import jp.oblato.android.MixiSession;
import server.ApiServer;
import server.TestAccounts;

/**
 * The two community lists as the drawer opens them: "my communities" shows the community the user joined and not
 * the other one; the community search screen offers the other one (popular and recommended sections).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityListsTest {

    private String joined;
    private String other;

    @Before
    public void setUp() {
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        joined = ApiServer.addEntity("community", "{\"name\":\"River walkers\"}");
        other = ApiServer.addEntity("community", "{\"name\":\"Hill climbers\"}");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + joined + "\",\"user_id\":\"" + me
                + "\",\"status\":\"member\"}");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + other + "\",\"user_id\":\"" + friend
                + "\",\"status\":\"member\"}");
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void myCommunitiesListsTheJoinedOne() throws Exception {
        CommunitiesListActivity activity = Robolectric.buildActivity(CommunitiesListActivity.class).setup().get();
        assertTrue(waitForText(activity, "River walkers"));
        assertTrue(!contains(activity.getWindow().getDecorView(), "Hill climbers"));
    }

    @Test
    public void searchOffersTheOtherCommunity() throws Exception {
        SearchCommunityActivity activity = Robolectric.buildActivity(SearchCommunityActivity.class).setup().get();
        assertTrue(waitForText(activity, "Hill climbers"));
    }

    private static boolean waitForText(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (contains(activity.getWindow().getDecorView(), text)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
