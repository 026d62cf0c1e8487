/*
 * Tests the check-in detail screen against the local API server. `setUp` starts the server, signs
 * in, and stores a friend, that friend's spot, a check-in there, and the signed-in account's
 * comment on it. Every test opens the screen through `open`, which polls until both the check-in's
 * message and the comment show. Tests then click controls and poll the server's entity dumps or
 * the next screen's list. `assertFriendUpdatesReads` is public and static because the check detail
 * test reuses it.
 */
package jp.oblato.android.app.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.text.Layout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.android.service.QueuedUploaderService;
import server.ApiServer;
import server.RowTexts;
import server.TestAccounts;

/**
 * The check-in detail screen, opened with the ids a check-in feed item or a notification gives: it shows the
 * check-in's author, message and spot and its comments from the server, under its "Friends' updates" control; its favorite button favorites it there, its
 * favorites line lists who favorited it, and a comment written there is posted to it through the upload queue.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInDetailActivityTest {

    /**
     * Kept from `setUp` so tests can read string resources and the services the app starts.
     */
    private Application app;
    private String friend;
    /**
     * Used both in the opening intent and to tell which stored favorites and comments target this
     * check-in.
     */
    private String checkinId;

    @Before
    public void setUp() {
        // The app's API base must point at the started server before sign-in and before any screen
        // loads.
        System.setProperty("oblato.api.base", ApiServer.start());
        app = RuntimeEnvironment.getApplication();
        TestAccounts.signIn((MixiSession) app);
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        friend = ApiServer.addPerson("Taro");
        ApiServer.addFriend(me, friend);
        String spot = ApiServer.addEntity("spot", "{\"owner_id\":\"" + friend + "\",\"name\":\"Blue Cafe\","
                + "\"latitude\":\"35.6\",\"longitude\":\"139.7\",\"description\":\"\"}");
        // The check-in refers to the stored spot by its ID, which is how "Blue Cafe" reaches the
        // screen.
        checkinId = ApiServer.addEntity("checkin", "{\"owner_id\":\"" + friend + "\",\"spot_id\":\"" + spot + "\","
                + "\"message\":\"Coffee time\"}");
        // Written by the signed-in account; `open` waits for its body before returning.
        ApiServer.addEntity("jaldavan.comment", "{\"target_id\":\"" + checkinId + "\",\"user_id\":\"" + me + "\","
                + "\"body\":\"Enjoy\"}");
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void showsTheCheckinAndItsComments() throws Exception {
        CheckInDetailActivity activity = open();
        assertFriendUpdatesReads(activity);
        // Reads the activity's own list field directly rather than looking it up by view ID.
        String shown = RowTexts.shown(activity.listView);
        assertTrue(shown, shown.contains("Taro"));
        assertTrue(shown, shown.contains("Coffee time"));
        assertTrue(shown, shown.contains("Blue Cafe"));
        assertTrue(shown, shown.contains("Enjoy"));
        // the comment button reads its label
        assertTrue(shown, shown.contains("\nComment\n"));
    }

    /** The details' sub-navigation says what it is, whole and dark on white. */
    public static void assertFriendUpdatesReads(Activity activity) {
        RadioButton friendUpdates = activity.findViewById(R.id.SubNaviFriendUpdates);
        assertEquals("Friends' updates", friendUpdates.getText().toString());
        // Measures the label's full one-line width in the button's own paint. It must fit the
        // width left after the compound paddings: a 120 px button with 10 px on each side leaves
        // 100 px, so a label needing 104 px fails.
        float needs = Layout.getDesiredWidth(friendUpdates.getText(), friendUpdates.getPaint());
        assertTrue("needs " + needs + ", has " + friendUpdates.getWidth(), needs
                <= friendUpdates.getWidth() - friendUpdates.getTotalPaddingLeft() - friendUpdates.getTotalPaddingRight());
        // 4.5:1 is the WCAG AA minimum contrast for normal text, checked against a white
        // background.
        assertTrue(ColorUtils.calculateContrast(friendUpdates.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }

    @Test
    public void theFavoriteButtonFavoritesTheCheckinOnTheServer() throws Exception {
        CheckInDetailActivity activity = open();
        activity.findViewById(R.id.FavoriteButton).performClick();
        // Polls the stored favorites for up to 60 seconds until one names this check-in.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !ApiServer.dump("jaldavan.feedback").contains(checkinId); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ApiServer.dump("jaldavan.feedback"), ApiServer.dump("jaldavan.feedback").contains(checkinId));
    }

    @Test
    public void theFavoritesLineListsWhoFavoritedIt() throws Exception {
        // The favorite is stored before the screen opens, so the favorites line has someone to
        // show on first load.
        String hanako = ApiServer.addPerson("Hanako");
        ApiServer.addEntity("jaldavan.feedback", "{\"target_id\":\"" + checkinId + "\",\"user_id\":\"" + hanako + "\"}");
        CheckInDetailActivity activity = open();
        ListView list = activity.findViewById(R.id.CommentListView);
        RowTexts.shown(list);
        list.findViewById(R.id.FavoritesLine).performClick();
        // The line's click only records the favorites screen's intent, so that screen is built
        // from the intent.
        Intent favorites = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavoriteListActivity.class.getName(), favorites.getComponent().getClassName());
        FavoriteListActivity who = Robolectric.buildActivity(FavoriteListActivity.class, favorites).setup().get();
        ListView people = who.findViewById(R.id.favorite_list);
        String shown = "";
        // The favorites screen loads in the background; polls up to 60 seconds for the name.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !shown.contains("Hanako"); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = RowTexts.of(people);
        }
        assertTrue(shown, shown.contains("Hanako"));
    }

    /** A liked check-in opened as the stream opens it, in a fresh app: its favorites line names who liked it and how many. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void aLikedCheckinNamesItsLikersOnItsFirstOpening() throws Exception {
        // A two-word name shows the favorites line prints the full display name, not a part of it.
        String hana = ApiServer.addPerson("Hana Sato");
        ApiServer.addEntity("jaldavan.feedback", "{\"target_id\":\"" + checkinId + "\",\"user_id\":\"" + hana + "\"}");
        CheckInDetailActivity activity = open();
        ListView list = activity.findViewById(R.id.CommentListView);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !RowTexts.shown(list).contains("Hana Sato"); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Must hold exactly the one liker's name, with no separators or extra text.
        assertEquals("Hana Sato", ((TextView) list.findViewById(R.id.FavList)).getText().toString());
        assertEquals(activity.getString(R.string.favorite_header_counts, 1),
                ((TextView) list.findViewById(R.id.FavCount)).getText().toString());
    }

    @Test
    public void aCommentIsPostedToTheCheckin() throws Exception {
        CheckInDetailActivity activity = open();
        ((EditText) activity.findViewById(R.id.comment_text)).setText("See you there");
        // the sign-in started the token service; only what the post starts counts
        shadowOf(app).clearStartedServices();
        Button post = activity.findViewById(R.id.post_button);
        // The button must read "Post" before it is clicked.
        assertEquals("Post", post.getText().toString());
        post.performClick();
        // The comment goes through the upload queue, so sending only records a start of the
        // uploader service.
        Intent queued = shadowOf(app).getNextStartedService();
        // Creates the service and delivers the recorded intent as start ID 1, so the upload
        // reaches the server.
        Robolectric.buildService(QueuedUploaderService.class, queued).create().startCommand(0, 1);
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !ApiServer.dump("jaldavan.comment").contains("See you there"); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        String comments = ApiServer.dump("jaldavan.comment");
        // The stored comment must both carry the text and name this check-in, so it went to the
        // right target.
        assertTrue(comments, comments.contains("See you there") && comments.contains(checkinId));
    }

    /** Opens the check-in with the ids a check-in feed item gives, and waits until it and its comment show. */
    private CheckInDetailActivity open() throws Exception {
        // A feed item gives the post ID as "<ownerId>-<checkinId>" and the owner separately; both
        // are set the same way here.
        Intent intent = new Intent(app, CheckInDetailActivity.class)
                .putExtra("postId", friend + "-" + checkinId)
                .putExtra("postUserId", friend);
        CheckInDetailActivity activity = Robolectric.buildActivity(CheckInDetailActivity.class, intent)
                .setup().get();
        ListView list = activity.findViewById(R.id.CommentListView);
        String shown = "";
        // Waiting for both the message and the comment means every test starts with the check-in
        // and its comments loaded.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !(shown.contains("Coffee time") && shown.contains("Enjoy")); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = RowTexts.shown(list);
        }
        return activity;
    }
}
