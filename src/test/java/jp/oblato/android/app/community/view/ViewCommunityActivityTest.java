package jp.oblato.android.app.community.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import jp.oblato.android.R;
import jp.oblato.android.app.community.CommunitySeed;
import jp.oblato.android.app.community.ComposeTopicActivity;
import jp.oblato.android.app.community.EventTopActivityTest;
import jp.oblato.android.app.community.bbs.ViewBbsActivity;
import jp.oblato.android.app.community.service.UpdateVisitViewCommunityService;
import jp.oblato.android.common.DeepLinkHandlerActivity;
import jp.oblato.android.service.QueuedUploaderService;
import server.ApiServer;
import server.PostedNotifications;
import userevent.CommunityTopicCreateEvent;

/**
 * A community opened as the search screen opens it (or from a link from outside; a link to one that is not there says
 * it was not found): the screen loads it from the server and shows its name under a toolbar on a plain ground (and, on a
 * tap, its details; a member is offered no join, a visitor joins from its header with the options they tick), its
 * threads tab shows a small loading row under the header while they load, a failed reload of its threads keeps them and
 * says so, its share sends its name and link, its menu opens its profile page, and
 * its visit service reports the visit; its owner sets a background (picked, then previewed), which the community
 * reopened shows over its header, and removes it, a toast saying each was done (a failed one's notice, that it was not); a member who does not own it opens the topic composer. Its feed page lists the community's threads and their comments, page by page to the oldest (a page's end over a small loading row, the next page below it); a tap on a
 * row opens the thread, a comment's and a topic's card show their photo, and a member likes another member's thread and
 * comment from their cards and takes the likes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewCommunityActivityTest {

    private CommunitySeed seed;

    @Before
    public void setUp() {
        seed = CommunitySeed.member("topic");
    }

    @After
    public void tearDown() {
        if (ShadowView.useRealGraphics()) {
            ShadowView.setUseRealDrawTraversals(false);
        }
        CommunitySeed.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void showsTheCommunity() throws Exception {
        Activity activity = CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"));
        assertTrue(CommunitySeed.waitForText(activity, "River walkers"));
        // the toolbar and the search row stand on a plain ground, not over the content scrolled under them
        Drawable ground = ((View) activity.findViewById(R.id.view_community_toolbar).getParent()).getBackground();
        assertTrue(String.valueOf(ground), ground != null && ground.getOpacity() == PixelFormat.OPAQUE);
        // a member is offered no join; the invite button shows its icon
        assertFalse(activity.findViewById(R.id.community_join_is_join).isShown());
        ImageView invite = activity.findViewById(R.id.button_community_invite_member);
        // the member area is bound when its own load (the members) ends, after the name's
        CommunitySeed.idleUntil(invite::isShown);
        assertTrue(invite.isShown() && invite.getDrawable() != null);
        // a member's tap on the description box opens the name and description
        activity.findViewById(R.id.layout_promo_box_area).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(CommunitySeed.contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "River walkers"));
    }

    @Test
    public void aMemberWhoDoesNotOwnTheCommunityOpensTheTopicComposer() throws Exception {
        String club = ApiServer.addEntity("community", "{\"name\":\"Kyoto Sunday chess club\",\"owner_id\":\""
                + seed.friend + "\"}");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + club + "\",\"user_id\":\"" + seed.me
                + "\",\"status\":\"member\"}");
        Activity activity = CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), club, "search"));
        assertTrue(CommunitySeed.waitForText(activity, "Kyoto Sunday chess club"));
        activity.findViewById(R.id.viewCommunity_modeSwitch_fab).performClick();
        activity.findViewById(R.id.viewCommunity_fabTopic_fab).performClick();
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposeTopicActivity.class.getName(), compose.getComponent().getClassName());
        assertFalse(compose.getBooleanExtra("ENABLE_NOTIFICATION", true));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void theComposeChoicesSayWhatTheyMakeAndGoOnceClosed() throws Exception {
        // the window draws its frames, so a view animation is drawn at its frame's time
        ShadowView.setUseRealDrawTraversals(true);
        Activity activity = CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"));
        assertTrue(CommunitySeed.waitForText(activity, "River walkers"));
        int[] labels = {R.id.viewCommunity_fabVoice_label, R.id.viewCommunity_fabTopic_label,
                R.id.viewCommunity_fabEnquete_label, R.id.viewCommunity_fabEvent_label};
        int[] choices = {R.id.viewCommunity_fabVoice_fab, R.id.viewCommunity_fabTopic_fab,
                R.id.viewCommunity_fabEnquete_fab, R.id.viewCommunity_fabEvent_fab};
        View compose = activity.findViewById(R.id.viewCommunity_modeSwitch_fab);
        compose.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int label : labels) {
            TextView shown = activity.findViewById(label);
            assertTrue(shown.getText().toString(), shown.isShown() && shown.getText().length() > 0);
        }
        Bitmap open = drawn(activity);
        compose.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap closed = drawn(activity);
        for (int i = 0; i < 4; i++) {
            // where the open panel drew the choice, the closed one draws what is under it
            View choice = activity.findViewById(choices[i]);
            int[] at = new int[2];
            choice.getLocationInWindow(at);
            int x = at[0] + choice.getWidth() / 2;
            int y = at[1] + choice.getHeight() / 2;
            assertNotEquals(i + " at " + x + "," + y, open.getPixel(x, y), closed.getPixel(x, y));
        }
    }

    /** The screen as its window draws it. */
    private static Bitmap drawn(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        return screen;
    }

    @Test
    public void aVisitorJoinsWithTheHeadersJoinButton() throws Exception {
        String club = ApiServer.addEntity("community", "{\"name\":\"Kyoto tea lovers\",\"owner_id\":\"" + seed.friend
                + "\"}");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + club + "\",\"user_id\":\"" + seed.friend
                + "\",\"status\":\"member\"}");
        Activity activity = CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), club, "search"));
        assertTrue(CommunitySeed.waitForText(activity, "Kyoto tea lovers"));
        // the join options read their words; the visitor picks ninja mode and taps Join
        CheckBox feed = activity.findViewById(R.id.community_join_is_join);
        CheckBox ninja = activity.findViewById(R.id.community_join_is_publish);
        assertTrue(feed.isShown() && "Post to the activity feed".equals(feed.getText().toString()));
        assertTrue(ninja.isShown() && "Ninja mode".equals(ninja.getText().toString()));
        ninja.setChecked(true);
        Button join = activity.findViewById(R.id.btn_join_cmty_jkr);
        assertTrue(join.isShown() && activity.getString(R.string.community_join).equals(join.getText().toString()));
        join.performClick();

        String joined = "\"community_id\":\"" + club + "\",\"user_id\":\"" + seed.me + "\"";
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !ApiServer.dump("community.member").contains(joined); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        String members = ApiServer.dump("community.member");
        assertTrue(members, members.contains(joined) && members.contains("\"enable_secret_mode\":\"true\""));
    }

    @Test
    public void aCommunityLinkFromOutsideOpensTheCommunity() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sns.example/view_community.pl?id=" + seed.community));
        Activity handler = Robolectric.buildActivity(DeepLinkHandlerActivity.class, view).setup().get();
        Intent started = shadowOf(handler).getNextStartedActivity();
        assertEquals(ViewCommunityActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(CommunitySeed.waitForText(CommunitySeed.open(ViewCommunityActivity.class, started), "River walkers"));
        // a link to a community that is not there says it was not found
        handler = Robolectric.buildActivity(DeepLinkHandlerActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://sns.example/view_community.pl?id=999999"))).setup().get();
        assertTrue(CommunitySeed.waitForText(CommunitySeed.open(ViewCommunityActivity.class,
                shadowOf(handler).getNextStartedActivity()), "Not found. It may have been deleted."));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void theFeedPagesOnToItsOldestThreadAndEndsThere() throws Exception {
        String club = ApiServer.addEntity("community", "{\"name\":\"Long walkers\",\"owner_id\":\"" + seed.me + "\"}");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + club + "\",\"user_id\":\"" + seed.me
                + "\",\"status\":\"member\"}");
        for (int i = 1; i <= 60; i++) {
            ApiServer.addEntity("community.bbs", String.format("{\"community_id\":\"%s\",\"bbs_type\":\"topic\","
                    + "\"bbs_title\":\"Walk %02d\",\"bbs_body\":\"By the river\",\"owner_id\":\"%s\","
                    + "\"create_timestamp\":%d}", club, i, seed.me, 1700000000 + 60 * i));
        }
        Activity handler = Robolectric.buildActivity(DeepLinkHandlerActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://sns.example/view_community.pl?id=" + club))).setup().get();
        Activity activity = CommunitySeed.open(ViewCommunityActivity.class, shadowOf(handler).getNextStartedActivity());
        assertTrue(CommunitySeed.waitForText(activity, "Walk 60"));
        RecyclerView feed = activity.findViewById(R.id.list_view_community);
        CommunityFeedAdapter adapter = (CommunityFeedAdapter) feed.getAdapter();
        int rows = adapter.getItemCount();

        // a swipe to the end of the first page (Walk 60 ... Walk 11): its last entry shows over a small loading row,
        // which asks for the next page, and that page's first entry comes in below it
        feed.scrollBy(0, 100000);
        View last = shownRow(feed, "Walk 11");
        View footer = feed.getChildAt(feed.getChildCount() - 1);
        assertTrue(last.getBottom() + " then " + footer.getHeight() + " of " + feed.getHeight(),
                last.getBottom() <= footer.getTop() && footer.getHeight() < feed.getHeight() / 4);
        View sign = ((ViewGroup) footer).getChildAt(0);
        assertTrue(String.valueOf(sign), sign instanceof ProgressBar && sign.isShown());
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && adapter.getItemCount() <= rows; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        last = shownRow(feed, "Walk 11");
        View next = shownRow(feed, feed.getChildAdapterPosition(last) + 1);
        assertTrue(next.getTop() + " after " + last.getBottom(), CommunitySeed.contains(next, "Walk 10")
                && next.getTop() >= last.getBottom());

        // the feed scrolled to its end, and on while it has a paging row (60 s at most)
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (adapter.getItemCount() <= adapter.getHeaderCount() || adapter.isFooterVisible()); ) {
            feed.scrollToPosition(adapter.getItemCount() - 1);
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // Walk 60 .. Walk 01, each once, and no row after Walk 01
        for (int p = adapter.getHeaderCount(); p < adapter.getItemCount(); p++) {
            feed.scrollToPosition(p);
            ShadowLooper.idleMainLooper();
            String walk = String.format("Walk %02d", 60 - p + adapter.getHeaderCount());
            View row = feed.findViewHolderForAdapterPosition(p).itemView;
            assertTrue("row " + p + ": " + walk, CommunitySeed.contains(row, walk));
        }
        assertEquals(adapter.getHeaderCount() + 60, adapter.getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void aFailedReloadOfTheThreadsKeepsThemAndSaysSo() throws Exception {
        CountDownLatch threads = ApiServer.hold("jp.oblato.community.bbs.find");
        ViewCommunityActivity activity = CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"));
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // while its threads load, the tab shows a small loading row right under the community's header
        assertTrue(CommunitySeed.waitForText(activity, "River walkers"));
        RecyclerView list = null;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            list = page instanceof CommunityBbsFragment ? (RecyclerView) page.getView() : list;
        }
        View header = list.getChildAt(0);
        View loading = list.getChildAt(list.getChildCount() - 1);
        assertTrue(header.getBottom() + ", then " + loading.getHeight() + " of " + list.getHeight(), header.getTop() == 0
                && loading.getTop() == header.getBottom() && loading.getHeight() < list.getHeight() / 4
                && ((ViewGroup) loading).getChildAt(0) instanceof ProgressBar && loading.isShown());
        threads.countDown();
        assertTrue(CommunitySeed.waitForText(activity, "More"));
        TextView more = activity.findViewById(R.id.load_more);
        assertTrue(more.isShown() && "More".equals(more.getText().toString()));
        // the upload queue announces a new topic; the server is then gone
        ApiServer.stop();
        CommunityTopicCreateEvent.send(Robolectric.buildService(QueuedUploaderService.class).create().get(),
                seed.community);
        assertTrue(CommunitySeed.waitForText(activity, activity.getString(R.string.error_network_title)));
        assertTrue(CommunitySeed.contains(activity.getWindow().getDecorView(), "Spring walk"));
    }

    @Test
    public void aTopicAndItsCommentAreRowsOfTheFeedThatOpenTheThread() throws Exception {
        Activity activity = CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"));
        // the rows under the community's header, newest first: the friend's comment, then the topic; scrolled into
        // view once the feed page and its rows have loaded
        RecyclerView.ViewHolder row = null;
        RecyclerView.ViewHolder topic = null;
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && topic == null; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            RecyclerView feed = activity.findViewById(R.id.list_view_community);
            if (feed == null) {
                continue;
            }
            feed.scrollToPosition(2);
            ShadowLooper.idleMainLooper();
            row = feed.findViewHolderForAdapterPosition(1);
            topic = feed.findViewHolderForAdapterPosition(2);
        }
        assertTrue(CommunitySeed.contains(row.itemView, "Spring walk") && CommunitySeed.contains(row.itemView, "I will come"));
        assertTrue(CommunitySeed.contains(topic.itemView, "Spring walk") && CommunitySeed.contains(topic.itemView, "Who comes?"));
        row.itemView.performClick();
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewBbsActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(seed.bbs, thread.getStringExtra("jp.oblato.android.app.community.bbs.BbsActivity2.EXTRA_BBS_ID"));
    }

    @Test
    @Config(qualifiers = "h2000dp") // every card of the feed is laid out
    public void aMemberLikesAnotherMembersCommentAndThreadOnTheirCardsAndTakesTheLikesBack() throws Exception {
        ApiServer.addEntity("community.bbs", "{\"community_id\":\"" + seed.community + "\",\"bbs_type\":\"topic\","
                + "\"bbs_title\":\"Autumn walk\",\"bbs_body\":\"Bring tea\",\"owner_id\":\"" + seed.friend
                + "\",\"create_timestamp\":1700000200,\"last_comment_timestamp\":1700000200}");
        Activity activity = CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"));
        likeAndTakeBack(activity, "I will come", "community.bbs.comment.feedback");
        likeAndTakeBack(activity, "Autumn walk", "community.bbs.feedback");
    }

    @Test
    @Config(qualifiers = "h2000dp") // every card of the feed is laid out
    public void aCommentsAndATopicsPhotoShowOnTheirCards() throws Exception {
        String photo = ApiServer.baseUrl() + "/img/stamp/1";
        ApiServer.addEntity("community.bbs.comment", "{\"community_id\":\"" + seed.community + "\",\"bbs_id\":\""
                + seed.bbs + "\",\"comment_number\":2,\"comment_body\":\"The view\",\"user_id\":\"" + seed.friend
                + "\",\"timestamp\":1700000300,\"images\":[{\"url\":\"" + photo + "\"}]}");
        ApiServer.addEntity("community.bbs", "{\"community_id\":\"" + seed.community + "\",\"bbs_type\":\"topic\","
                + "\"bbs_title\":\"Autumn walk\",\"bbs_body\":\"Bring tea\",\"owner_id\":\"" + seed.friend
                + "\",\"create_timestamp\":1700000200,\"images\":[{\"large_image\":{\"path\":\"" + photo + "\"}}]}");
        Activity activity = CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"));
        assertTrue(showsPhoto(activity, "The view"));
        assertTrue(showsPhoto(activity, "Bring tea"));
    }

    /**
     * Whether the feed's card that shows the text shows one photo: the holder's lower image, loaded over the loader's
     * placeholder (60 s at most).
     */
    public static boolean showsPhoto(Activity activity, String text) throws InterruptedException {
        Object placeholder = activity.getDrawable(R.drawable.image_placeholder).getConstantState();
        View holder = card(activity, text, text).findViewById(R.id.expanded_image_holder);
        ImageView image = holder.findViewById(R.id.image3);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && image != null && (image.getDrawable() == null
                || image.getDrawable().getConstantState() == placeholder); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return holder.getHeight() > 0 && image.getDrawable().getConstantState() != placeholder;
    }

    /**
     * Taps the like button of the card that shows the text: the like is stored and counted on the card; a second tap
     * takes it back.
     */
    private void likeAndTakeBack(Activity activity, String text, String kind) throws Exception {
        View like = card(activity, text, text).findViewById(R.id.header_divider);
        assertEquals(View.VISIBLE, like.getVisibility());
        like.performClick();
        assertTrue(ApiServer.dump(kind), EventTopActivityTest.waitFor(kind, seed.me));
        assertTrue(CommunitySeed.waitForText(activity, "Liked the post by Hanako"));
        card(activity, text, activity.getString(R.string.bbs_comment_like_count, 1))
                .findViewById(R.id.header_divider).performClick();
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !"[]".equals(ApiServer.dump(kind)); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals("[]", ApiServer.dump(kind));
        assertTrue(CommunitySeed.waitForText(activity, "Removed your like from the post by Hanako"));
    }

    /** The feed's card that shows both texts, once the feed page shows it (60 s at most). */
    private static View card(Activity activity, String text, String also) throws InterruptedException {
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9; ) {
            ShadowLooper.idleMainLooper();
            RecyclerView feed = activity.findViewById(R.id.list_view_community);
            for (int c = 0; feed != null && c < feed.getChildCount(); c++) {
                View card = feed.getChildAt(c);
                if (CommunitySeed.contains(card, text) && CommunitySeed.contains(card, also)) {
                    return card;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(text + " (" + also + ") not in the feed");
    }

    /** The feed's row that shows the text, within the feed's height. */
    private static View shownRow(RecyclerView feed, String text) {
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (CommunitySeed.contains(feed.getChildAt(i), text)) {
                return shownRow(feed, feed.getChildAdapterPosition(feed.getChildAt(i)));
            }
        }
        throw new AssertionError(text + " not in the feed");
    }

    /** The feed's row at the position, within the feed's height. */
    private static View shownRow(RecyclerView feed, int position) {
        RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(position);
        View row = holder == null ? null : holder.itemView;
        assertTrue(position + ": " + (row == null ? "no row" : row.getTop() + ".." + row.getBottom()) + " of "
                + feed.getHeight(), row != null && row.getBottom() > 0 && row.getTop() < feed.getHeight());
        return row;
    }

    @Test
    public void sharingSendsTheCommunitysNameAndLink() throws Exception {
        Activity activity = CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"));
        assertTrue(CommunitySeed.waitForText(activity, "River walkers"));
        shadowOf(activity).clickMenuItem(R.id.menu_community_share);
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("River walkers\nhttps://sns.example/view_community.pl?id=" + seed.community,
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theMenuOpensTheCommunitysProfilePage() throws Exception {
        Activity activity = CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"));
        assertTrue(CommunitySeed.waitForText(activity, "River walkers"));
        Menu menu = ((Toolbar) activity.findViewById(R.id.view_community_toolbar)).getMenu();
        assertTrue(menu.performIdentifierAction(R.id.menu_community_profile, 0));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.toString(), (page.getDataString() + page.getExtras())
                .contains("view_community_detail.pl?id=" + seed.community));
    }

    @Test
    public void theOpeningIsReportedAsAVisit() throws Exception {
        CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"));
        Intent visit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (visit != null && (visit.getComponent() == null
                || !UpdateVisitViewCommunityService.class.getName().equals(visit.getComponent().getClassName()))) {
            visit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue("no visit started", visit != null);
        Robolectric.buildService(UpdateVisitViewCommunityService.class, visit).create().startCommand(0, 1);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !ApiServer.dump("community.visit").contains(seed.community); ) {
            Thread.sleep(100);
        }
        String visits = ApiServer.dump("community.visit");
        assertTrue(visits, visits.contains("\"from\":\"search\"") && visits.contains("\"user_id\":\"" + seed.me + "\""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void theOwnerSetsAndRemovesTheBackground() throws Exception {
        Activity activity = CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"));
        assertTrue(CommunitySeed.waitForText(activity, "River walkers"));
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "river.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ownerMenu(activity, R.id.menu_set_background);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picked)));
        // the preview's save answers OK (ViewCommunityBgPreviewActivityTest)
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, new Intent());
        upload();
        assertTrue(ApiServer.dump("community.background.community").contains(seed.community));
        ShadowLooper.idleMainLooper();
        assertEquals("Community background saved", ShadowToast.getTextOfLatestToast());
        // reopened, the community shows the saved picture over its header
        assertTrue(showsHeaderPicture(CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"))));

        ownerMenu(activity, R.id.menu_remove_background);
        upload();
        assertEquals("[]", ApiServer.dump("community.background.community"));
        ShadowLooper.idleMainLooper();
        assertEquals("Community background removed", ShadowToast.getTextOfLatestToast());
        assertFalse(showsHeaderPicture(CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"))));

        // with the server gone, setting and removing fail, and their notices say so
        ApiServer.stop();
        ownerMenu(activity, R.id.menu_remove_background);
        upload();
        ownerMenu(activity, R.id.menu_set_background);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picked)));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent());
        upload();
        String titles = PostedNotifications.titles();
        assertTrue(titles, titles.contains("The community background could not be removed")
                && titles.contains("The community background could not be saved"));
    }

    /**
     * Whether the screen, once it shows the community, shows a picture over its header: loaded over the loader's
     * placeholder (60 s at most).
     */
    private static boolean showsHeaderPicture(Activity activity) throws InterruptedException {
        assertTrue(CommunitySeed.waitForText(activity, "River walkers"));
        Object placeholder = activity.getDrawable(R.drawable.image_placeholder).getConstantState();
        ImageView picture = activity.findViewById(R.id.image_community_bg);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && picture.getDrawable() != null
                && picture.getDrawable().getConstantState() == placeholder; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return picture.isShown() && picture.getHeight() > 0 && picture.getDrawable() != null
                && picture.getDrawable().getConstantState() != placeholder;
    }

    /** Picks the item in the menu of the owner's edit button. */
    private static void ownerMenu(Activity activity, int item) {
        activity.findViewById(R.id.button_community_edit).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** Runs the upload service the screen started. */
    private static void upload() {
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (upload != null && (upload.getComponent() == null
                || !QueuedUploaderService.class.getName().equals(upload.getComponent().getClassName()))) {
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue("no upload started", upload != null);
        Robolectric.buildIntentService(QueuedUploaderService.class, upload).create().handleIntent();
    }
}
