package jp.oblato.android.app.community.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.app.community.CommunitySeed;
import jp.oblato.android.app.community.service.UpdateVisitViewCommunityService;
import server.ApiServer;

/**
 * A community opened as the search screen opens it: the screen loads it from the server and shows its name, and its
 * visit service reports the visit.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewCommunityActivityTest {

    private CommunitySeed seed;

    @Before
    public void setUp() {
        seed = CommunitySeed.member("topic");
    }

    @After
    public void tearDown() {
        CommunitySeed.stop();
    }

    @Test
    public void showsTheCommunity() throws Exception {
        Activity activity = CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"));
        assertTrue(CommunitySeed.waitForText(activity, "River walkers"));
    }

    @Test
    public void theOpeningIsReportedAsAVisit() throws Exception {
        CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"));
        Intent visit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (visit != null && (visit.getComponent() == null
                || !UpdateVisitViewCommunityService.class.getName().equals(visit.getComponent().getClassName()))) {
            visit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue("no visit started", visit != null);
        Robolectric.buildService(UpdateVisitViewCommunityService.class, visit).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !ApiServer.dump("community.visit").contains(seed.community); i++) {
            Thread.sleep(100);
        }
        String visits = ApiServer.dump("community.visit");
        assertTrue(visits, visits.contains("\"from\":\"search\"") && visits.contains("\"user_id\":\"" + seed.me + "\""));
    }
}
