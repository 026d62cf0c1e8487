package jp.oblato.android.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
 * which shows the topic, and a like there reaches the server; opened again, the detail shows the like and its count,
 * and a tap there takes it back.
 */
@RunWith(RobolectricTestRunner.class)
public class BbsDetailActivityTest {

    @After
    public void tearDown() {
        CommunitySeed.stop();
    }

    @Test
    public void theTopicHeaderOpensTheDetailWhereALikeReadsBackAndIsTakenBack() throws Exception {
        CommunitySeed seed = CommunitySeed.visitor("topic");
        BbsDetailActivity activity = detail(seed);
        activity.findViewById(R.id.community_bbs_detail_message_button_container).performClick();
        assertTrue(ApiServer.dump("community.bbs.feedback"),
                EventTopActivityTest.waitFor("community.bbs.feedback", seed.me));
        // the like's message names the topic's owner
        assertTrue(CommunitySeed.waitForText(activity, "You liked Hanako's post"));
        // opened again, the detail shows the like and its count, and a tap takes it back
        activity = detail(seed);
        TextView count = activity.findViewById(R.id.tv_community_bbs_footer_like);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());
        activity.findViewById(R.id.community_bbs_detail_message_button_container).performClick();
        assertTrue(CommunitySeed.waitForText(activity, "You took back your like on Hanako's post"));
        assertEquals("[]", ApiServer.dump("community.bbs.feedback"));
    }

    /** Opens the friend's topic link, then the topic's header in the thread screen's menu: the detail. */
    private static BbsDetailActivity detail(CommunitySeed seed) throws Exception {
        // the router is called from a screen (a notification, a link in a page)
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        CommunityUrlRouter.openBbsLink(app, CommunityUrlRouter.parseBbsUrl(
                "https://oblato.jp/view_bbs.pl?comm_id=" + seed.community + "&id=" + seed.bbs));
        FragmentActivity bbs = CommunitySeed.open(ViewBbsActivity.class, shadowOf(app).getNextStartedActivity());
        ListView menu = null;
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && menu == null; ) {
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
        return activity;
    }
}
