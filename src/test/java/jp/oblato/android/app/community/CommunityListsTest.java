package jp.oblato.android.app.community;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        CommunitySeed.stop();
    }

    @Test
    public void myCommunitiesListsTheJoinedOne() throws Exception {
        CommunitiesListActivity activity = CommunitySeed.open(CommunitiesListActivity.class, null);
        assertTrue(CommunitySeed.waitForText(activity, "River walkers"));
        assertTrue(!CommunitySeed.contains(activity.getWindow().getDecorView(), "Hill climbers"));
    }

    @Test
    public void searchOffersTheOtherCommunity() throws Exception {
        SearchCommunityActivity activity = CommunitySeed.open(SearchCommunityActivity.class, null);
        assertTrue(CommunitySeed.waitForText(activity, "Hill climbers"));
    }
}
