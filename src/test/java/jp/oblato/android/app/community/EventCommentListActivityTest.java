package jp.oblato.android.app.community;

import static org.junit.Assert.assertEquals;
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

import jp.oblato.android.app.community.util.CommunityUrlRouter;

/**
 * An event link opened through the app's router lands on the event's comment list, which shows its comments.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCommentListActivityTest {

    private CommunitySeed seed;

    @Before
    public void setUp() {
        seed = CommunitySeed.member("event");
    }

    @After
    public void tearDown() {
        CommunitySeed.stop();
    }

    @Test
    public void showsTheEventsComments() throws Exception {
        // the router is called from a screen (a notification, a link in a page)
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(CommunityUrlRouter.openBbsLink(app, CommunityUrlRouter.parseBbsUrl(
                "https://oblato.jp/view_event.pl?comm_id=" + seed.community + "&id=" + seed.bbs)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EventCommentListActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = CommunitySeed.open(EventCommentListActivity.class, intent);
        assertTrue(CommunitySeed.waitForText(activity, "I will come"));
    }
}
