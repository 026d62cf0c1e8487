package jp.oblato.android.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import jp.oblato.android.MixiSession;
import jp.oblato.android.app.community.util.CommunityUrlRouter;
import server.ApiServer;
import server.TestAccounts;

/**
 * An event link opened through the app's router lands on the event's comment list, which shows its comments.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCommentListActivityTest {

    private String community;
    private String event;

    @Before
    public void setUp() {
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        community = ApiServer.addEntity("community", "{\"name\":\"River walkers\",\"owner_id\":\"" + me + "\"}");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + community + "\",\"user_id\":\"" + me
                + "\",\"status\":\"member\"}");
        event = ApiServer.addEntity("community.bbs", "{\"community_id\":\"" + community + "\",\"bbs_type\":\"event\","
                + "\"bbs_title\":\"Night walk\",\"bbs_body\":\"Bring a lamp\",\"owner_id\":\"" + me
                + "\",\"create_timestamp\":1700000000,\"last_comment_timestamp\":1700000100}");
        ApiServer.addEntity("community.bbs.comment", "{\"community_id\":\"" + community + "\",\"bbs_id\":\"" + event
                + "\",\"comment_number\":1,\"comment_body\":\"Count me in\",\"user_id\":\"" + friend
                + "\",\"timestamp\":1700000100}");
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void showsTheEventsComments() throws Exception {
        // the router is called from a screen (a notification, a link in a page)
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(CommunityUrlRouter.openBbsLink(app, CommunityUrlRouter.parseBbsUrl(
                "https://oblato.jp/view_event.pl?comm_id=" + community + "&id=" + event)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EventCommentListActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(EventCommentListActivity.class, intent).setup().get();
        assertTrue(waitForText(activity, "Count me in"));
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
