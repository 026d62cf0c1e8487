package jp.oblato.android.app.community.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import jp.oblato.android.R;
import jp.oblato.android.app.community.util.CommunityUrlRouter;
import jp.oblato.android.service.QueuedUploaderService;
import server.ApiServer;
import server.TestAccounts;

/**
 * A topic link opened through the app's router: the thread screen shows the topic and its comments; a member's
 * comment goes through the upload queue to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewBbsActivityTest {

    private String community;
    private String bbs;

    @Before
    public void setUp() {
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        community = ApiServer.addEntity("community", "{\"name\":\"River walkers\",\"owner_id\":\"" + me + "\"}");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + community + "\",\"user_id\":\"" + me
                + "\",\"status\":\"member\"}");
        bbs = ApiServer.addEntity("community.bbs", "{\"community_id\":\"" + community + "\",\"bbs_type\":\"topic\","
                + "\"bbs_title\":\"Spring walk\",\"bbs_body\":\"Who comes?\",\"owner_id\":\"" + me
                + "\",\"create_timestamp\":1700000000,\"last_comment_timestamp\":1700000100}");
        ApiServer.addEntity("community.bbs.comment", "{\"community_id\":\"" + community + "\",\"bbs_id\":\"" + bbs
                + "\",\"comment_number\":1,\"comment_body\":\"I will come\",\"user_id\":\"" + friend
                + "\",\"timestamp\":1700000100}");
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void showsTheTopicWithItsComments() throws Exception {
        // the router is called from a screen (a notification, a link in a page)
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(CommunityUrlRouter.openBbsLink(app, CommunityUrlRouter.parseBbsUrl(
                "https://oblato.jp/view_bbs.pl?comm_id=" + community + "&id=" + bbs)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewBbsActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(ViewBbsActivity.class, intent).setup().get();
        assertTrue(waitForText(activity, "Spring walk"));
        assertTrue(waitForText(activity, "I will come"));
    }

    @Test
    public void aMembersCommentIsPostedThroughTheUploadQueue() throws Exception {
        Activity activity = Robolectric.buildActivity(ViewBbsActivity.class, open()).setup().get();
        assertTrue(waitForText(activity, "Spring walk"));
        EditText text = activity.findViewById(R.id.text_edit);
        text.setText("See you there");
        activity.findViewById(R.id.submit_button).performClick();

        // the session may start its token service first: take the upload service's start
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (upload != null && !QueuedUploaderService.class.getName().equals(upload.getComponent().getClassName())) {
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue("no upload started", upload != null);
        Robolectric.buildService(QueuedUploaderService.class, upload).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !ApiServer.dump("community.bbs.comment").contains("See you there"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        String comments = ApiServer.dump("community.bbs.comment");
        assertTrue(comments, comments.contains("See you there"));
    }

    private Intent open() {
        // the router is called from a screen (a notification, a link in a page)
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        CommunityUrlRouter.openBbsLink(app, CommunityUrlRouter.parseBbsUrl(
                "https://oblato.jp/view_bbs.pl?comm_id=" + community + "&id=" + bbs));
        return shadowOf(app).getNextStartedActivity();
    }

    static boolean waitForText(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (contains(activity.getWindow().getDecorView(), text)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    static boolean contains(View view, String text) {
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
