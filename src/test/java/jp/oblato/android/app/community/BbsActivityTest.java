package jp.oblato.android.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import app.notification.status.FeedbackStatus;
import app.notification.status.MessageStatus;
import app.notification.status.VisitorCountStatus;
import jp.oblato.android.R;
import jp.oblato.android.app.community.fragments.PostBbsCommentFragment2;
import jp.oblato.android.app.message.ui.MessageThreadActivity;
import jp.oblato.android.app.preference.PreferencesActivity;
import server.ApiServer;
import server.RowTexts;

/**
 * A topic link (http://community.example/view_bbs.pl?comm_id=..&id=..) opened as the system opens it: the screen
 * loads the topic and its comments from the server and lists them under the topic, a comment's number, sender and date
 * within a narrow screen (whose toolbar keeps room for the title, the badges and the overflow); a like on a comment
 * reaches the server and reads back (with its count) when the link is opened again, where a tap takes it back; the deletion of
 * one's own comment reaches the server, and so do a reply written on a comment's own screen and a deletion from its
 * menu; that screen shares the comment's link. A member's comment is listed once its upload
 * ends; a photo attached to a comment stays attached once edited. The topic's bookmark reads back when the link is
 * opened again, which then takes it back; the community menu
 * opens from the header, under the toolbar on a plain ground, and opens another topic, and the topic's own row there opens its detail.
 * The toolbar's badges show the stored unread counts and open their screens, and the common overflow items act.
 */
@RunWith(RobolectricTestRunner.class)
public class BbsActivityTest {

    private CommunitySeed seed;
    private Activity activity;

    @Before
    public void setUp() {
        seed = CommunitySeed.member("topic");
    }

    @After
    public void tearDown() {
        CommunitySeed.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h2000dp") // a narrow screen, tall enough for every row
    public void theTopicLinkShowsTheTopicWithItsComments() throws Exception {
        String kenji = ApiServer.addPerson("Kenji Watanabe");
        ApiServer.addEntity("community.bbs.comment", "{\"community_id\":\"" + seed.community + "\",\"bbs_id\":\""
                + seed.bbs + "\",\"comment_number\":2,\"comment_body\":\"Count me in\",\"user_id\":\"" + kenji
                + "\",\"timestamp\":1700000200}");
        ListView list = open("Count me in");
        String rows = RowTexts.of(list);
        assertTrue(rows, rows.contains("Spring walk"));
        assertTrue(rows, rows.contains("Who comes?"));
        assertTrue(rows, rows.contains("I will come"));
        // a comment's number, sender and date, each with some width, all of it inside the row's line
        View line = CommunitySeed.inRow(list, "Count me in", R.id.container_sender_info);
        for (int id : new int[] {R.id.comment_number, R.id.sender_name, R.id.timestamp}) {
            TextView view = line.findViewById(id);
            assertTrue(view.getText() + ": " + view.getLeft() + ".." + view.getRight() + " of " + line.getWidth(),
                    view.getWidth() > 0 && view.getRight() <= line.getWidth());
        }
    }

    @Test
    public void aLikeOnAFriendsCommentReachesTheServerAndReadsBack() throws Exception {
        ListView list = open("I will come");
        row(list, "I will come").findViewById(R.id.button_feedback).performClick();

        assertTrue(CommunitySeed.waitForText(activity, activity.getString(R.string.community_create_feedback_success)));
        String likes = ApiServer.dump("community.bbs.comment.feedback");
        assertTrue(likes, likes.contains("\"user_id\":\"" + seed.me + "\""));
        // opened again, the comment shows its like's count, and a tap takes the like back
        list = open("I will come");
        String rows = RowTexts.of(list);
        assertTrue(rows, rows.contains(activity.getString(R.string.community_feedback_count_format, 1)));
        row(list, "I will come").findViewById(R.id.button_feedback).performClick();
        assertTrue(CommunitySeed.waitForText(activity, activity.getString(R.string.community_delete_feedback_success)));
        assertEquals("[]", ApiServer.dump("community.bbs.comment.feedback"));
    }

    @Test
    public void theSenderDeletesTheirCommentAfterConfirming() throws Exception {
        ApiServer.addEntity("community.bbs.comment", "{\"community_id\":\"" + seed.community + "\",\"bbs_id\":\""
                + seed.bbs + "\",\"comment_number\":2,\"comment_body\":\"Changed my mind\",\"user_id\":\"" + seed.me
                + "\",\"timestamp\":1700000200}");
        ListView list = open("Changed my mind");
        row(list, "Changed my mind").findViewById(R.id.button_delete_comment).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        assertTrue(CommunitySeed.waitForText(activity, activity.getString(R.string.community_comment_delete_success)));
        String comments = ApiServer.dump("community.bbs.comment");
        assertFalse(comments, comments.contains("Changed my mind"));
        assertTrue(comments, comments.contains("I will come"));
        assertFalse(RowTexts.of(list), RowTexts.of(list).contains("Changed my mind"));
    }

    @Test
    public void aReplyFromAFriendsCommentScreenReachesTheServer() throws Exception {
        ListView list = open("I will come");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (CommunitySeed.contains(row, "I will come")) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
            }
        }
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(BbsCommentActivity.class.getName(), comment.getComponent().getClassName());
        Activity screen = CommunitySeed.open(BbsCommentActivity.class, comment);
        assertTrue(CommunitySeed.waitForText(screen, "I will come"));
        screen.findViewById(R.id.reply_button).performClick();
        ((EditText) screen.findViewById(R.id.text_edit)).append(" Me too");
        screen.findViewById(R.id.submit_button).performClick();

        String reply = screen.getString(R.string.bbs_comment_reply_to, 1, "Hanako") + " Me too";
        CommunitySeed.upload(reply);
    }

    @Test
    public void aMembersCommentIsListedOnceItsUploadEnds() throws Exception {
        // the user types and taps: the screen is in touch mode, where the list takes no focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ListView list = open("I will come");
        ((EditText) activity.findViewById(R.id.text_edit)).setText("See you there");
        activity.findViewById(R.id.submit_button).performClick();
        CommunitySeed.upload("See you there");
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !RowTexts.of(list).contains("See you there"); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(RowTexts.of(list), RowTexts.of(list).contains("See you there"));
    }

    /** A photo attached to a comment and handed back edited by the image editor stays attached, as the edited one. */
    @Test
    public void anEditedPhotoStaysAttached() throws Exception {
        open("I will come");
        PostBbsCommentFragment2 form = ((BbsActivity) activity).commentFormFragment;
        form.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM,
                Uri.parse("content://media/external/images/media/7")));
        View photo = activity.findViewById(R.id.thumbnail_1);
        photo.findViewById(R.id.media_thumbnail).performClick();
        form.onActivityResult(100, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertEquals(View.VISIBLE, photo.getVisibility());
    }

    @Test
    public void theCommentScreenSharesTheCommentsLink() throws Exception {
        Activity screen = comment(1, "I will come");
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL,
                shadowOf(screen).getOptionsMenu().findItem(R.id.action_show_as_url));
        Intent sent = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT)
                .contains("view_bbs_comment.pl?comment_number=1&community_id=" + seed.community));
    }

    @Test
    public void theSenderDeletesTheirCommentFromItsScreensMenu() throws Exception {
        ApiServer.addEntity("community.bbs.comment", "{\"community_id\":\"" + seed.community + "\",\"bbs_id\":\""
                + seed.bbs + "\",\"comment_number\":2,\"comment_body\":\"Changed my mind\",\"user_id\":\"" + seed.me
                + "\",\"timestamp\":1700000200}");
        Activity screen = comment(2, "Changed my mind");
        CommunitySeed.inRow(screen.getWindow().getDecorView(), "Changed my mind", R.id.more_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(
                menu.getMenu().findItem(R.id.option_menu_item_delete));

        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !screen.isFinishing(); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertFalse(ApiServer.dump("community.bbs.comment").contains("Changed my mind"));
    }

    @Test
    public void theBookmarkReadsBackAndIsTakenBack() throws Exception {
        open("I will come");
        ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu().performIdentifierAction(R.id.MenuItemBookmarkOn, 0);
        assertTrue(EventTopActivityTest.waitFor("community.member.bookmark", seed.me));

        open("I will come");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu();
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !menu.findItem(R.id.MenuItemBookmarkOff).isVisible(); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(menu.findItem(R.id.MenuItemBookmarkOff).isVisible());
        assertEquals("Remove bookmark", menu.findItem(R.id.MenuItemBookmarkOff).getTitle().toString());
        menu.performIdentifierAction(R.id.MenuItemBookmarkOff, 0);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && ApiServer.dump("community.member.bookmark").contains(seed.me); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals("[]", ApiServer.dump("community.member.bookmark"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp")
    public void onANarrowScreenTheToolbarKeepsRoomForTheTitleTheBadgesAndTheOverflow() throws Exception {
        open("I will come");
        CommunitySeed.keepsRoom(activity.findViewById(R.id.toolbar_actionbar));
    }

    @Test
    public void theBadgesShowTheUnreadCountsAndTheOverflowActs() throws Exception {
        // the feedback, message and visitor syncs have stored their counts
        new FeedbackStatus(RuntimeEnvironment.getApplication()).saveUnreadCount(1, "commentUnread");
        new MessageStatus(RuntimeEnvironment.getApplication()).setCount(2, "messageUnread");
        new VisitorCountStatus(RuntimeEnvironment.getApplication()).setCount(2, "visitorCountUnread");
        open("I will come");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu();
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !"2".equals(badge(menu, R.id.visitor)); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals("1 2 2", badge(menu, R.id.notification) + " " + badge(menu, R.id.message) + " "
                + badge(menu, R.id.visitor));
        menu.findItem(R.id.message).getActionView().performClick();
        assertEquals(MessageThreadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.menu_setting, 0);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String badge(Menu menu, int item) {
        return ((TextView) menu.findItem(item).getActionView().findViewById(R.id.badge)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void theCommunityMenuOpensAnotherTopicAndTheTopicsDetail() throws Exception {
        String autumn = ApiServer.addEntity("community.bbs", "{\"community_id\":\"" + seed.community
                + "\",\"bbs_type\":\"topic\",\"bbs_title\":\"Autumn walk\",\"bbs_body\":\"Leaves\",\"owner_id\":\""
                + seed.me + "\",\"create_timestamp\":1700000300,\"last_comment_timestamp\":1700000300}");
        open("I will come");
        // the menu is added once the topic and its community are known
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && activity.findViewById(R.id.CommunityHeaderMenuClose) == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        View row = CommunitySeed.communityMenuRow(activity, "Autumn walk");
        // the opened menu stands on a plain ground, not over the thread's text
        Drawable ground = activity.findViewById(R.id.community_menu).getBackground();
        assertTrue(String.valueOf(ground), ground != null && ground.getOpacity() == PixelFormat.OPAQUE);
        // the toolbar stays at the top, above the opened menu
        View bar = activity.findViewById(R.id.toolbar_actionbar);
        ShadowLooper.idleMainLooper();
        assertTrue(bar.getTop() + ".." + bar.getBottom(), bar.getTop() == 0
                && bar.getBottom() <= activity.findViewById(R.id.community_menu).getTop());
        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.toString(), (opened.getDataString() + opened.getExtras()).contains(autumn));
        // the menu list's header is the topic's own row
        ListView menu = activity.findViewById(R.id.ExpandableListView);
        menu.getAdapter().getView(0, null, menu).findViewById(R.id.commity_bbs_content).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertTrue(CommunitySeed.waitForText(CommunitySeed.open(BbsDetailActivity.class, detail), "Who comes?"));
    }

    /** Opens the comment's own screen, as a tap on its row does, and waits until it shows the text. */
    private Activity comment(int number, String text) throws InterruptedException {
        Activity screen = CommunitySeed.open(BbsCommentActivity.class, BbsCommentActivity.createIntent(
                RuntimeEnvironment.getApplication(), seed.community, seed.bbs, number, null, null, null, false));
        assertTrue(CommunitySeed.waitForText(screen, text));
        return screen;
    }

    /** Opens the topic link as the system does and waits until the list shows the text. */
    private ListView open(String text) throws InterruptedException {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://community.example/view_bbs.pl?comm_id=" + seed.community + "&id=" + seed.bbs));
        link.setClass(RuntimeEnvironment.getApplication(), BbsActivity.class);
        activity = CommunitySeed.open(BbsActivity.class, link);
        ListView list = null;
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (list == null || !RowTexts.of(list).contains(text)); ) {
            ShadowLooper.idleMainLooper();
            list = activity.findViewById(R.id.list_view);
            Thread.sleep(100);
        }
        return list;
    }

    /** The row the list makes for the item that shows the text. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (CommunitySeed.contains(row, text)) {
                return row;
            }
        }
        throw new AssertionError(text + " not listed");
    }
}
