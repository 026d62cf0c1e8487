/*
 * Drives the event comment list through the app's URL router against the test API server. setUp
 * seeds a community, a member and an event thread, and tearDown stops that seed after each test.
 * Each test adds comment rows on the server, then opens the screen with open(). It then waits on
 * the main looper, either for text to show or for the server's stored comments to change.
 */
package jp.oblato.android.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import jp.oblato.android.R;
import jp.oblato.android.app.community.util.CommunityUrlRouter;
import server.ApiServer;

/**
 * An event link opened through the app's router lands on the event's comment list, which shows its comments; the
 * sender deletes their comment from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCommentListActivityTest {

    private CommunitySeed seed;

    @Before
    public void setUp() {
        // The seed's community and bbs ids build both the comment rows the tests add and the event
        // link that open() routes.
        seed = CommunitySeed.member("event");
    }

    @After
    public void tearDown() {
        CommunitySeed.stop();
    }

    @Test
    public void showsTheEventsComments() throws Exception {
        // a liked comment shows its likes with the button that lists who liked it
        String liked = ApiServer.addEntity("community.bbs.comment", "{\"community_id\":\"" + seed.community
                + "\",\"bbs_id\":\"" + seed.bbs + "\",\"comment_number\":2,\"comment_body\":\"See you there\",\"user_id\":\""
                + seed.friend + "\",\"timestamp\":1700000200}");
        // The feedback row's comment_id is the id addEntity returned for "See you there", so the
        // like belongs to that comment, and its row's like button reads "Liked by".
        ApiServer.addEntity("community.bbs.comment.feedback", "{\"comment_id\":\"" + liked + "\",\"user_id\":\"" + seed.me
                + "\"}");
        Activity activity = open();
        assertTrue(CommunitySeed.waitForText(activity, "I will come"));
        assertTrue(CommunitySeed.waitForText(activity, "See you there"));
        // inRow looks for like_button only inside the row holding that text, so another comment's
        // button can't satisfy the check.
        assertEquals("Liked by", ((TextView) CommunitySeed.inRow(activity.getWindow().getDecorView(), "See you there",
                R.id.like_button)).getText().toString());
    }

    @Test
    public void theSenderDeletesTheirCommentFromItsMenu() throws Exception {
        // The comment's user_id is seed.me, the seed's own account, so the viewer is its sender
        // and its row offers the delete button.
        ApiServer.addEntity("community.bbs.comment", "{\"community_id\":\"" + seed.community + "\",\"bbs_id\":\""
                + seed.bbs + "\",\"comment_number\":2,\"comment_body\":\"Changed my mind\",\"user_id\":\"" + seed.me
                + "\",\"timestamp\":1700000200}");
        Activity activity = open();
        assertTrue(CommunitySeed.waitForText(activity, "Changed my mind"));
        CommunitySeed.inRow(activity.getWindow().getDecorView(), "Changed my mind", R.id.delete_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the delete item; idling then lets the
        // confirmation dialog appear, and button1 is its positive button.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_delete));
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        // Polls for up to 60e9 ns (60 s), running the main looper each 100 ms so the delete
        // request's callbacks run; it stops as soon as the text leaves the server's rows.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && ApiServer.dump("community.bbs.comment").contains("Changed my mind"); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertFalse(ApiServer.dump("community.bbs.comment").contains("Changed my mind"));
    }

    private Activity open() {
        // the router is called from a screen (a notification, a link in a page)
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // openBbsLink returns true only when it handled the parsed link; the started intent is
        // then read from the plain host activity.
        assertTrue(CommunityUrlRouter.openBbsLink(app, CommunityUrlRouter.parseBbsUrl(
                "https://oblato.jp/view_event.pl?comm_id=" + seed.community + "&id=" + seed.bbs)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Ensures the event link routes to the comment list and not to another event screen.
        assertEquals(EventCommentListActivity.class.getName(), intent.getComponent().getClassName());
        return CommunitySeed.open(EventCommentListActivity.class, intent);
    }
}
