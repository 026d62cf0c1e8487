package jp.oblato.android.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.inject.RoboInjectors;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.community.event.EventInfoHelper;
import jp.oblato.android.app.community.event.EventTopBackgroundHelper;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.app.home.ui.tab.HomeViewPagerIdentifier;
import jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivityTest;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.ViewEventBackgroundPostItem;
import jp.oblato.android.util.LinkOpener;
import server.ApiServer;
import server.RowTexts;
import server.TestAccounts;

/**
 * An event link (https://sns.example/view_event.pl?comm_id=..&id=..) opened in the app: the event top shows the event
 * with its comments (its bookmark guide clear of "Add to calendar"; on a narrow screen its title whole, beside the share icon) and takes a member's interest
 * (its menu bookmarks it, each item titled by what it does); its
 * join button (shown to another member also on an event made in the app) leads to the join screen, whose comment joins
 * the event (its box puts the joined event into the stream; a visitor's joins with the community and says what each control is; a joined member's button leads to
 * the leave screen); the owner's background button leads to the preview, whose image the upload queue sends, and
 * deletes the background; a failed send's notification reopens the preview for the same event.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTopActivityTest {

    private CommunitySeed seed;
    private String event;

    @After
    public void tearDown() {
        CommunitySeed.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void theEventLinkShowsTheEventAndTakesAnInterest() throws Exception {
        EventTopActivity activity = openEvent(false);
        assertTrue(CommunitySeed.waitForText(activity, "I will come"));
        assertEquals("Add to calendar", ((TextView) activity.findViewById(R.id.community_event_view)).getText().toString());
        // the bookmark guide shown the first time hides no control: a tap on "Add to calendar" opens the calendar
        assertTrue(activity.findViewById(R.id.world_header_guide_container).isShown());
        ProfileImageComposeActivityTest.tapOn(activity, activity.findViewById(R.id.community_event_view));
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertTrue(calendar != null && Intent.ACTION_INSERT.equals(calendar.getAction()));
        assertEquals("View all comments", ((TextView) activity.findViewById(R.id.profile_comment_commentlist)).getText().toString());
        activity.findViewById(R.id.bind_event_action_buttons_no_interest).performClick();
        assertTrue(ApiServer.dump("community.event.interest"), waitFor("community.event.interest", seed.me));
        // the menu's items say what they do: "Bookmark" bookmarks the event, which then offers "Remove bookmark"
        Menu menu = ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu();
        String unmarked = "Bookmark, Turn on comment notifications";
        assertEquals(unmarked, bookmarkItems(menu, unmarked));
        menu.performIdentifierAction(R.id.menu_item_bbs_notification_off, 0);
        assertTrue(waitFor("community.member.bookmark", seed.me));
        String marked = "Remove bookmark, Turn on comment notifications";
        assertEquals(marked, bookmarkItems(menu, marked));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp")
    public void onANarrowScreenTheTitleReadsWholeBesideTheShareIcon() throws Exception {
        Toolbar bar = openEvent(false).findViewById(R.id.tool_bar);
        assertEquals("Picnic", String.valueOf(bar.getTitle()));
        CommunitySeed.keepsRoom(bar);
        // Share is an action of the bar that shows its icon, not its word
        ActionMenuItemView share = bar.findViewById(R.id.menu_share);
        assertTrue(share.isShown() && share.getText().length() == 0 && share.getCompoundDrawables()[0] != null);
    }

    @Test
    public void aMemberJoinsAnEventMadeInTheAppWithAComment() throws Exception {
        seed = CommunitySeed.member("topic");
        event = ComposeBbsTest.composeEvent(seed);
        // another member of the community opens it
        String other = ApiServer.addAccount("taro@example.com", "pw", "Taro");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + seed.community + "\",\"user_id\":\"" + other
                + "\",\"status\":\"member\"}");
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication(), "taro@example.com", "pw");
        EventTopActivity top = open();
        assertTrue(top.findViewById(R.id.bind_event_action_buttons_enabled).isShown());
        top.findViewById(R.id.bind_event_action_buttons_enabled).performClick();
        Intent join = shadowOf(top).getNextStartedActivity();
        assertEquals(JoinEventActivity.class.getName(), join.getComponent().getClassName());
        Activity activity = CommunitySeed.open(JoinEventActivity.class, join);
        // the joinable event offers its entry in the stream: the box, checked, puts it there
        CheckBox feed = activity.findViewById(R.id.create_feed_checkbox);
        assertTrue(feed.isShown());
        feed.setChecked(true);
        ((EditText) activity.findViewById(R.id.join_event_content_edit)).setText("Count me in");
        activity.findViewById(R.id.join_event_btn).performClick();

        assertTrue(ApiServer.dump("community.event.member"), waitFor("community.event.member", other));
        assertTrue(ApiServer.dump("community.bbs.comment").contains("Count me in"));
        // the home stream, as the launcher starts it, shows the joined event with its date
        HomeActivity home = CommunitySeed.open(HomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), HomeActivity.class));
        RecyclerView list = home.getHomeViewPager().getFragment(HomeViewPagerIdentifier.STREAM_ALL).requireView()
                .findViewById(R.id.recycler_view);
        CommunitySeed.idleUntil(() -> RowTexts.of(list).contains("Picnic"));
        String shown = RowTexts.of(list);
        for (String text : new String[] {home.getString(R.string.pelvetra_activity_event_join_format), "Picnic",
                "2027/05/03", "River walkers"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    @Test
    public void aVisitorsJoinScreenSaysWhatEachControlIs() throws Exception {
        seed = CommunitySeed.visitor("topic");
        event = addEvent(seed.friend);
        EventTopActivity top = open();
        top.findViewById(R.id.bind_event_action_buttons_enabled).performClick();
        // the visitor joins the event with the (public) community
        Activity activity = CommunitySeed.open(JoinEventActivity.class, shadowOf(top).getNextStartedActivity());
        assertEquals("Write a comment to join",
                String.valueOf(((TextView) activity.findViewById(R.id.join_event_content_edit)).getHint()));
        shows(activity, R.id.activity_feed_checkbox, "Post to the activity feed");
        shows(activity, R.id.join_event_btn, "Join");
        shows(activity, R.id.join_event_link_comment_list, "Read the other comments");
    }

    @Test
    public void aJoinedMemberLeavesWithAComment() throws Exception {
        seed = CommunitySeed.member("topic");
        event = addEvent(seed.friend);
        ApiServer.addEntity("community.event.member", "{\"community_id\":\"" + seed.community + "\",\"bbs_id\":\""
                + event + "\",\"user_id\":\"" + seed.me + "\"}");
        EventTopActivity top = open();
        top.findViewById(R.id.bind_event_action_buttons_joined).performClick();
        Activity activity = CommunitySeed.open(JoinEventActivity.class, shadowOf(top).getNextStartedActivity());
        ((EditText) activity.findViewById(R.id.leave_event_content_edit)).setText("Sorry, cannot come");
        activity.findViewById(R.id.leave_event_btn).performClick();

        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && ApiServer.dump("community.event.member").contains(seed.me); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        String members = ApiServer.dump("community.event.member");
        assertTrue(members, !members.contains(seed.me));
        assertTrue(ApiServer.dump("community.bbs.comment").contains("Sorry, cannot come"));
    }

    @Test
    public void theOwnersMenuTheMemberListsAndALongBodyReadTheirWords() throws Exception {
        seed = CommunitySeed.member("topic");
        event = addEvent(seed.me, "Bring lunch" + " and a blanket, we will sit by the river".repeat(4));
        for (String member : new String[] {seed.me, seed.friend}) {
            ApiServer.addEntity("community.event.member", "{\"community_id\":\"" + seed.community + "\",\"bbs_id\":\""
                    + event + "\",\"user_id\":\"" + member + "\"}");
        }
        ApiServer.addEntity("community.event.interest", "{\"community_id\":\"" + seed.community + "\",\"bbs_id\":\""
                + event + "\",\"user_id\":\"" + seed.friend + "\"}");
        EventTopActivity top = open();
        // the shortened body ends in an ellipsis
        String body = ((TextView) top.findViewById(R.id.bind_event_body_text)).getText().toString();
        assertTrue(body, body.endsWith("and a bla…"));
        shows(top, R.id.view_more_complete_member, "More");
        shows(top, R.id.view_more_interested_member, "More");
        shows(top, R.id.bind_event_body_text_footer_more, "Read more").performClick();
        shows(top, R.id.bind_event_body_text_footer_less, "Close");
        top.findViewById(R.id.btn_react_join_event).performClick();
        shows(top, R.id.menu_edit_event, "Edit event");
        shows(top, R.id.menu_list_member, "Manage members");
        shows(top, R.id.menu_mail_to_member, "Message members");
        shows(top, R.id.menu_mail_to_interested_member, "Message interested members");
    }

    /** The view of the id, shown and reading the word. */
    private static TextView shows(Activity activity, int id, String word) {
        TextView view = activity.findViewById(id);
        assertTrue(word, view.isShown());
        assertEquals(word, view.getText().toString());
        return view;
    }

    @Test
    public void theOwnerSendsANewBackground() throws Exception {
        EventTopActivity top = openEvent(true);
        top.findViewById(R.id.action_bar).performClick();
        // the owner picks "change" in the menu the button shows
        pickBackgroundItem(top, R.id.bg_change);
        Intent preview = shadowOf(top).getNextStartedActivity();
        assertEquals(EventBackgroundPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Robolectric.buildIntentService(QueuedUploaderService.class, pickAndSave(preview)).create().handleIntent();

        String backgrounds = ApiServer.dump("community.background.event");
        assertTrue(backgrounds, backgrounds.contains("\"bbs_id\":\"" + event + "\""));
        ShadowLooper.idleMainLooper();
        assertEquals("Event background saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnerDeletesTheBackground() throws Exception {
        seed = CommunitySeed.member("topic");
        event = addEvent(seed.me);
        // the row an upload of the owner leaves (the generic upload verb)
        ApiServer.addEntity("community.background.event", "{\"community_id\":\"" + seed.community + "\",\"bbs_id\":\""
                + event + "\",\"images\":[\"https://img.example/bg.png\"],\"user_id\":\"" + seed.me + "\"}");
        EventTopActivity top = open();
        pickBackgroundItem(top, R.id.bg_delete);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && ShadowToast.getTextOfLatestToast() == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals("Message success delete entry", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", ApiServer.dump("community.background.event"));
    }

    /** Picks an item of the menu the owner's background button shows. */
    private static void pickBackgroundItem(EventTopActivity top, int item) {
        PopupMenu menu = new PopupMenu(top, top.findViewById(R.id.action_bar));
        menu.inflate(R.menu.event_top_background);
        EventInfoHelper loaded = RoboInjectors.getScopedInjector(top).getInstance(EventInfoHelper.class);
        EventTopBackgroundHelper.onBackgroundMenuItemClick(
                RoboInjectors.getScopedInjector(top).getInstance(EventTopBackgroundHelper.class),
                loaded.getEventContents().getEventInfo(), menu.getMenu().findItem(item));
    }

    @Test
    public void aBackgroundThatFailedReopensItsPreviewFromTheNotification() throws Exception {
        openEvent(true);
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), EventBackgroundPreviewActivity.class)
                .putExtra("jp.oblato.android.app.community.EventBackgroundPreviewActivity.EXTRA_COMMUNITY_ID", seed.community)
                .putExtra("jp.oblato.android.app.community.EventBackgroundPreviewActivity.EXTRA_BBS_ID", event);
        Intent upload = pickAndSave(preview);
        // the server is gone: the upload fails
        ApiServer.stop();
        Robolectric.buildIntentService(QueuedUploaderService.class, upload).create().handleIntent();
        Intent reopen = null;
        for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (n.contentIntent != null) {
                reopen = shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        assertEquals(EventBackgroundPreviewActivity.class.getName(), reopen.getComponent().getClassName());
        // the reopened preview queues a new pick for the same event
        ViewEventBackgroundPostItem again = pickAndSave(reopen).getParcelableExtra("post");
        assertEquals(seed.community, again.getName());
        assertEquals(event, again.getDescription());
    }

    /** Opens the preview, answers its picker with an image and saves; the upload it queues. */
    private static Intent pickAndSave(Intent preview) throws Exception {
        Activity activity = CommunitySeed.open(EventBackgroundPreviewActivity.class, preview);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picnic.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        shadowOf(activity).clickMenuItem(1);
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(QueuedUploaderService.class.getName(), upload.getComponent().getClassName());
        return upload;
    }

    /** Opens the link of an open event (the friend's, or the viewer's own) as a page's link is opened. */
    private EventTopActivity openEvent(boolean mine) throws Exception {
        seed = CommunitySeed.member("topic");
        event = addEvent(mine ? seed.me : seed.friend);
        return open();
    }

    private String addEvent(String owner) {
        return addEvent(owner, "Bring lunch");
    }

    private String addEvent(String owner, String body) {
        String id = ApiServer.addEntity("community.bbs", "{\"community_id\":\"" + seed.community
                + "\",\"bbs_type\":\"event\",\"bbs_title\":\"Picnic\",\"bbs_body\":\"" + body + "\",\"owner_id\":\""
                + owner + "\",\"event_status\":\"open\",\"start_date\":1800000000,\"create_timestamp\":1700000000}");
        ApiServer.addEntity("community.bbs.comment", "{\"community_id\":\"" + seed.community + "\",\"bbs_id\":\"" + id
                + "\",\"comment_number\":1,\"comment_body\":\"I will come\",\"user_id\":\"" + seed.friend
                + "\",\"timestamp\":1700000100}");
        return id;
    }

    private EventTopActivity open() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        LinkOpener.openUrl(app,
                Uri.parse("https://sns.example/view_event.pl?comm_id=" + seed.community + "&id=" + event));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EventTopActivity.class.getName(), intent.getComponent().getClassName());
        EventTopActivity activity = CommunitySeed.open(EventTopActivity.class, intent);
        assertTrue(CommunitySeed.waitForText(activity, "Bring lunch"));
        return activity;
    }

    /** The titles of the bookmark and comment-notification items the menu shows, once they read as expected (60 s at most). */
    public static String bookmarkItems(Menu menu, String expected) throws InterruptedException {
        String shown = "";
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !shown.equals(expected); ) {
            ShadowLooper.idleMainLooper();
            StringBuilder titles = new StringBuilder();
            for (int id : new int[] {R.id.menu_item_bbs_notification_on, R.id.menu_item_bbs_notification_off,
                    R.id.menu_item_bbs_bookmark_on, R.id.menu_item_bbs_bookmark_off}) {
                MenuItem item = menu.findItem(id);
                if (item != null && item.isVisible()) {
                    titles.append(titles.length() == 0 ? "" : ", ").append(item.getTitle());
                }
            }
            shown = titles.toString();
            if (!shown.equals(expected)) {
                Thread.sleep(100);
            }
        }
        return shown;
    }

    /** Runs the main looper until the server holds an entity of the kind that shows the user (60 s at most). */
    public static boolean waitFor(String kind, String user) throws InterruptedException {
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !ApiServer.dump(kind).contains("\"user_id\":\"" + user + "\""); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return ApiServer.dump(kind).contains("\"user_id\":\"" + user + "\"");
    }
}
