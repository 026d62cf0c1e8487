package jp.oblato.android.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.app.community.bbs.ViewBbsActivity;
import jp.oblato.android.app.community.util.CommunityUrlRouter;
import server.ApiServer;

/**
 * A visitor opens a friend's topic link; the topic's header in the thread screen's community menu opens its detail,
 * which shows the topic, and a like there (and its unlike) reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BbsDetailActivityTest {

    @After
    public void tearDown() {
        CommunitySeed.stop();
    }

    @Test
    public void theTopicHeaderOpensTheDetailWhereALikeAndItsUnlikeReachTheServer() throws Exception {
        CommunitySeed seed = CommunitySeed.visitor("topic");
        // the router is called from a screen (a notification, a link in a page)
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        CommunityUrlRouter.openBbsLink(app, CommunityUrlRouter.parseBbsUrl(
                "https://oblato.jp/view_bbs.pl?comm_id=" + seed.community + "&id=" + seed.bbs));
        FragmentActivity bbs = CommunitySeed.open(ViewBbsActivity.class, shadowOf(app).getNextStartedActivity());
        ListView menu = null;
        for (int i = 0; i < 100 && menu == null; i++) {
            ShadowLooper.idleMainLooper();
            menu = bbs.findViewById(R.id.ExpandableListView);
            Thread.sleep(100);
        }
        // the list's first row is the topic's header
        menu.getAdapter().getView(0, null, menu).findViewById(R.id.commity_bbs_content).performClick();
        Intent detail = shadowOf(bbs).getNextStartedActivity();
        assertEquals(BbsDetailActivity.class.getName(), detail.getComponent().getClassName());

        BbsDetailActivity activity = CommunitySeed.open(BbsDetailActivity.class, detail);
        assertTrue(CommunitySeed.waitForText(activity, "Who comes?"));
        activity.findViewById(R.id.community_bbs_detail_message_button_container).performClick();
        assertTrue(ApiServer.dump("community.bbs.feedback"),
                EventTopActivityTest.waitFor("community.bbs.feedback", seed.me));
        // a second tap, once the like shows (its message names the topic's owner), takes it back
        assertTrue(CommunitySeed.waitForText(activity, "You liked Hanako's post"));
        activity.findViewById(R.id.community_bbs_detail_message_button_container).performClick();
        assertTrue(CommunitySeed.waitForText(activity, "You took back your like on Hanako's post"));
        assertEquals("[]", ApiServer.dump("community.bbs.feedback"));
    }
}
