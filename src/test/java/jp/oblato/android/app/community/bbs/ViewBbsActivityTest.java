package jp.oblato.android.app.community.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import jp.oblato.android.R;
import jp.oblato.android.app.community.CommunitySeed;
import jp.oblato.android.app.community.EventTopActivityTest;
import jp.oblato.android.app.community.util.CommunityUrlRouter;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivityTest;
import server.ApiServer;
import server.PostedNotifications;

/**
 * A topic link opened through the app's router: the thread screen shows the topic and its comments, and the first time
 * the guide to its bookmark (clear of Up); its community menu lists the community's other topics and opens one; a member's
 * comment (also one with an image, which opens from the thread) goes through the upload queue to the server and then
 * shows in the thread (toasts say it is being posted, then posted; a failed one's notice, that it was not); a comment's menu mutes its sender (reopened, the thread shows them muted); the thread's menu turns its comment notifications on (and
 * off when it reads them back on), each item titled by what it does; a visitor joins the community from the footer.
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
        // only queued yet: the toast says it is being posted
        assertEquals("Posting the comment…", ShadowToast.getTextOfLatestToast());

        CommunitySeed.upload("See you there");
        // the upload's end is announced: the thread then lists the comment, and a toast says it was posted
        assertTrue(CommunitySeed.waitForText(activity, "See you there"));
        assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());

        // with the server gone, a comment fails for good on the third try and its notice says so
        ApiServer.stop();
        text.setText("Back soon");
        activity.findViewById(R.id.submit_button).performClick();
        Intent queued = CommunitySeed.queued();
        String titles = PostedNotifications.failForGood(queued);
        assertTrue(titles, titles.contains("The comment could not be posted"));
    }

    @Test
    public void aCommentWithAnImageIsPostedAndItsImageOpens() throws Exception {
        seed = CommunitySeed.member("topic");
        Activity activity = CommunitySeed.open(ViewBbsActivity.class, open());
        assertTrue(CommunitySeed.waitForText(activity, "Spring walk"));
        ((EditText) activity.findViewById(R.id.text_edit)).setText("Our path");
        activity.findViewById(R.id.attach_image_button).performClick();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "path.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picked)));
        activity.findViewById(R.id.submit_button).performClick();

        CommunitySeed.upload("Our path");
        assertTrue(CommunitySeed.waitForText(activity, "Our path"));
        CommunitySeed.inRow(activity.getWindow().getDecorView(), "Our path",
                R.id.triple_bbs_comment_content_image_left).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertTrue(viewer.getStringArrayListExtra("image_urls").get(0).contains("/files/"));
    }

    @Test
    public void aMemberIsMutedFromTheirCommentsMenu() throws Exception {
        seed = CommunitySeed.member("topic");
        Activity activity = CommunitySeed.open(ViewBbsActivity.class, open());
        assertTrue(CommunitySeed.waitForText(activity, "I will come"));
        CommunitySeed.inRow(activity.getWindow().getDecorView(), "I will come", R.id.delete_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_mute));

        assertTrue(EventTopActivityTest.waitFor("community.member.mute", seed.me));
        assertTrue(ApiServer.dump("community.member.mute").contains("\"mute_member_id\":\"" + seed.friend + "\""));
        // the thread opened again reads the sender back as muted
        Activity again = CommunitySeed.open(ViewBbsActivity.class, open());
        assertTrue(CommunitySeed.waitForText(again, again.getString(R.string.mute_comment_description)));
    }

    @Test
    public void aCommentsLikeStatsListWhoLikedIt() throws Exception {
        seed = CommunitySeed.member("topic");
        // a like of the friend's comment, named as the app's like names it: by its community, thread and comment
        String comment = new JSONArray(ApiServer.dump("community.bbs.comment")).getJSONObject(0).getString("id");
        ApiServer.addEntity("community.bbs.comment.feedback", "{\"community_id\":\"" + seed.community
                + "\",\"bbs_id\":\"" + seed.bbs + "\",\"comment_id\":\"" + comment + "\",\"user_id\":\""
                + ApiServer.addPerson("Taro") + "\"}");
        Activity activity = CommunitySeed.open(ViewBbsActivity.class, open());
        assertTrue(CommunitySeed.waitForText(activity, "I will come"));
        CommunitySeed.inRow(activity.getWindow().getDecorView(), "I will come", R.id.bbs_comment_stats).performClick();
        Activity likes = CommunitySeed.open(FavoriteListActivity.class, shadowOf(activity).getNextStartedActivity());
        assertTrue(CommunitySeed.waitForText(likes, "Taro"));
    }

    @Test
    public void aMemberTurnsTheThreadsCommentNotificationsOnAndOff() throws Exception {
        seed = CommunitySeed.member("topic");
        Activity activity = CommunitySeed.open(ViewBbsActivity.class, open());
        assertTrue(CommunitySeed.waitForText(activity, "Spring walk"));
        Menu first = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        String off = "Bookmark, Turn on comment notifications";
        assertEquals(off, EventTopActivityTest.bookmarkItems(first, off));
        first.performIdentifierAction(R.id.menu_item_bbs_bookmark_off, 0);
        assertTrue(EventTopActivityTest.waitFor("community.member.bookmark.bbs", seed.me));
        assertTrue(ApiServer.dump("community.member.bookmark.bbs").contains("\"bbs_id\":\"" + seed.bbs + "\""));

        // the thread opened again reads back notifying: its menu turns the notifications off
        Activity again = CommunitySeed.open(ViewBbsActivity.class, open());
        Menu menu = ((Toolbar) again.findViewById(R.id.toolbar)).getMenu();
        String on = "Bookmark, Turn off comment notifications";
        assertEquals(on, EventTopActivityTest.bookmarkItems(menu, on));
        menu.performIdentifierAction(R.id.menu_item_bbs_bookmark_on, 0);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && ApiServer.dump("community.member.bookmark.bbs").contains(seed.me); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals("[]", ApiServer.dump("community.member.bookmark.bbs"));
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void theFirstThreadOpenedShowsTheBookmarkGuideUntilTapped() throws Exception {
        seed = CommunitySeed.member("topic");
        Activity activity = CommunitySeed.open(ViewBbsActivity.class, open());
        assertTrue(CommunitySeed.waitForText(activity, "Spring walk"));
        View guide = activity.findViewById(R.id.world_header_guide_container);
        assertTrue(guide.isShown());
        assertTrue(CommunitySeed.contains(guide, activity.getString(
                R.string.community_bbs_bookmark_guide_message_not_bookmarked)));
        // the guide hides no control: the first tap on Up leaves the thread
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                ProfileImageComposeActivityTest.tapOn(activity, toolbar.getChildAt(i));
            }
        }
        assertTrue(activity.isFinishing());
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
        CommunitySeed.communityMenuRow(activity, "Autumn walk").performClick();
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
