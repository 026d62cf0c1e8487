package jp.oblato.android.app.community.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.app.community.CommunitySeed;
import jp.oblato.android.app.community.util.CommunityUrlRouter;
import jp.oblato.android.service.QueuedUploaderService;
import server.ApiServer;

/**
 * A topic link opened through the app's router: the thread screen shows the topic and its comments, and the first time
 * the guide to its bookmark; its community menu lists the community's other topics and opens one; a member's comment
 * goes through the upload queue to the server; a visitor joins the community from the footer.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewBbsActivityTest {

    private CommunitySeed seed;

    @After
    public void tearDown() {
        CommunitySeed.stop();
    }

    @Test
    public void showsTheTopicWithItsComments() throws Exception {
        seed = CommunitySeed.member("topic");
        // the router is called from a screen (a notification, a link in a page)
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(CommunityUrlRouter.openBbsLink(app, CommunityUrlRouter.parseBbsUrl(
                "https://oblato.jp/view_bbs.pl?comm_id=" + seed.community + "&id=" + seed.bbs)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewBbsActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = CommunitySeed.open(ViewBbsActivity.class, intent);
        assertTrue(CommunitySeed.waitForText(activity, "Spring walk"));
        assertTrue(CommunitySeed.waitForText(activity, "I will come"));
    }

    @Test
    public void aMembersCommentIsPostedThroughTheUploadQueue() throws Exception {
        seed = CommunitySeed.member("topic");
        Activity activity = CommunitySeed.open(ViewBbsActivity.class, open());
        assertTrue(CommunitySeed.waitForText(activity, "Spring walk"));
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

    @Test
    public void aVisitorJoinsTheCommunityFromTheFooter() throws Exception {
        seed = CommunitySeed.visitor("topic");
        FragmentActivity activity = CommunitySeed.open(ViewBbsActivity.class, open());
        assertTrue(CommunitySeed.waitForText(activity, "Spring walk"));
        activity.findViewById(R.id.button_join_community).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("join_community_dialog_fragment");
        dialog.getDialog().findViewById(R.id.community_join_button).performClick();

        String joined = activity.getString(R.string.joined_community);
        assertTrue(CommunitySeed.waitForText(activity, joined));
        String members = ApiServer.dump("community.member");
        assertTrue(members, members.contains("\"user_id\":\"" + seed.me + "\""));
    }

    @Test
    public void theFirstThreadOpenedShowsTheBookmarkGuideUntilTapped() throws Exception {
        seed = CommunitySeed.member("topic");
        Activity activity = CommunitySeed.open(ViewBbsActivity.class, open());
        assertTrue(CommunitySeed.waitForText(activity, "Spring walk"));
        View guide = activity.findViewById(R.id.world_header_guide_container);
        assertTrue(guide.isShown());
        assertTrue(CommunitySeed.contains(guide, activity.getString(
                R.string.community_bbs_bookmark_guide_message_not_bookmarked)));
        guide.performClick();
        assertFalse(guide.isShown());
    }

    @Test
    public void theCommunityMenuListsTheOtherTopicsAndOpensOne() throws Exception {
        seed = CommunitySeed.member("topic");
        String autumn = ApiServer.addEntity("community.bbs", "{\"community_id\":\"" + seed.community
                + "\",\"bbs_type\":\"topic\",\"bbs_title\":\"Autumn walk\",\"bbs_body\":\"Leaves\",\"owner_id\":\""
                + seed.me + "\",\"create_timestamp\":1700000300,\"last_comment_timestamp\":1700000300}");
        Activity activity = CommunitySeed.open(ViewBbsActivity.class, open());
        assertTrue(CommunitySeed.waitForText(activity, "I will come"));
        activity.findViewById(R.id.CommunityHeaderMenuClose).findViewById(R.id.CommunityHeaderMenuButtonContainer)
                .performClick();
        ExpandableListView menu = activity.findViewById(R.id.ExpandableListView);
        menu.expandGroup(0);
        View topic = null;
        for (int i = 0; i < 100 && topic == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            for (int c = 0; c < menu.getExpandableListAdapter().getChildrenCount(0); c++) {
                View row = menu.getExpandableListAdapter().getChildView(0, c, false, null, menu);
                topic = CommunitySeed.contains(row, "Autumn walk") ? row : topic;
            }
        }
        topic.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.toString(), (opened.getDataString() + opened.getExtras()).contains(autumn));
    }

    private Intent open() {
        // the router is called from a screen (a notification, a link in a page)
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        CommunityUrlRouter.openBbsLink(app, CommunityUrlRouter.parseBbsUrl(
                "https://oblato.jp/view_bbs.pl?comm_id=" + seed.community + "&id=" + seed.bbs));
        return shadowOf(app).getNextStartedActivity();
    }
}
