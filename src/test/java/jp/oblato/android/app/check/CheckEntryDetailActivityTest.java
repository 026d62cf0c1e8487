/*
 * Exercises the check detail screen against the local API server. `setUp` stores a friend, a check
 * owned by that friend and visible to friends, and a comment on it by the signed-in seed account.
 * Each test calls `open`, which starts the screen with the check's resource ID, keeps the
 * controller, and polls the comment list until the expected words show. The tests then assert on
 * the list's row texts, and one test recreates the activity through the kept controller.
 */
package jp.oblato.android.app.check;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.app.checkin.CheckInDetailActivityTest;
import jp.oblato.android.common.BaseEntityActivity;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * The check detail screen, opened with a check's resource ID as a check feed item or a notification opens it: it shows
 * the check's text and its comments from the server, under its "Friends' updates" control.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckEntryDetailActivityTest {

    /**
     * The tests rely on this rule for a running server and a signed-in seed account, whose person
     * ID `setUp` looks up by the same seed email and password.
     */
    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private Application app;
    private String friend;
    private String checkId;
    /**
     * Set by every `open` call, so a test can recreate the same activity afterwards.
     */
    private ActivityController<CheckEntryDetailActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The friendship and the comment must belong to the signed-in account, so its ID is looked
        // up rather than created.
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        friend = ApiServer.addPerson("Taro");
        ApiServer.addFriend(me, friend);
        // The returned ID is used for the comment's target, for the likes the tests add, and for
        // the resource ID in `open`. Friends-only visibility means the friendship just added is
        // what lets the signed-in account see the check.
        checkId = ApiServer.addEntity("check", "{\"owner_id\":\"" + friend + "\",\"key\":\"https://news.example/a\","
                + "\"text\":\"Worth reading\",\"visibility\":\"friends\"}");
        ApiServer.addEntity("jaldavan.comment", "{\"target_id\":\"" + checkId + "\",\"user_id\":\"" + me + "\","
                + "\"body\":\"Agreed\"}");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void showsTheCheckAndItsComments() throws Exception {
        CheckEntryDetailActivity activity = open("Worth reading", "Agreed");
        // One list holds the check's own rows, its author and its comments, so a single text dump
        // covers all of them.
        String shown = RowTexts.of(activity.<ListView>findViewById(R.id.CommentListView));
        assertTrue(shown, shown.contains("Worth reading"));
        assertTrue(shown, shown.contains("Taro"));
        assertTrue(shown, shown.contains("Agreed"));
        // the comment button reads its label
        assertTrue(shown, shown.contains("\nComment\n"));
        // Shared with the check-in detail test. It needs the native graphics mode and fixed screen
        // qualifiers above so the button's width is really measured.
        CheckInDetailActivityTest.assertFriendUpdatesReads(activity);
    }

    @Test
    public void showsEveryLikerPastFifty() throws Exception {
        // Adds 55 likers, more than 50. Zero padding makes names Liker01 to Liker55, so
        // contains("Liker01") cannot match a later name the way "Liker1" would match Liker10 to
        // Liker19.
        for (int i = 1; i <= 55; i++) {
            String liker = ApiServer.addPerson(String.format("Liker%02d", i));
            ApiServer.addEntity("jaldavan.feedback", "{\"target_id\":\"" + checkId + "\",\"user_id\":\"" + liker + "\"}");
        }
        // Waiting for "Liker" only needs any liker row to show before the header and name checks
        // run.
        String shown = RowTexts.of(open("Liker").<ListView>findViewById(R.id.CommentListView));
        // The header must count all 55 likers, formatted through the same string resource the app
        // uses.
        assertTrue(shown, shown.contains(app.getString(R.string.favorite_header_counts, 55)));
        // the earliest likers come last, past the first 50
        assertTrue(shown, shown.contains("Liker01") && shown.contains("Liker05"));
    }

    @Test
    public void keepsItsLikersWhenTurned() throws Exception {
        for (String name : new String[] {"Hanako", "Jiro"}) {
            ApiServer.addEntity("jaldavan.feedback", "{\"target_id\":\"" + checkId + "\",\"user_id\":\""
                    + ApiServer.addPerson(name) + "\"}");
        }
        open("Hanako", "Jiro");
        // `recreate()` rebuilds the activity as a configuration change does. The new instance's
        // list is read once, without polling, so the likers and count must survive the rebuild.
        String shown = RowTexts.of(controller.recreate().get().<ListView>findViewById(R.id.CommentListView));
        assertTrue(shown, shown.contains("Hanako") && shown.contains("Jiro"));
        // The count must read 2 after recreation, so the likers are neither lost nor doubled.
        assertTrue(shown, shown.contains(app.getString(R.string.favorite_header_counts, 2)));
    }

    /** Opens the check with the intent the check-in detail's fallback starts (as a notification opens a check) and waits for the words. */
    private CheckEntryDetailActivity open(String... words) throws Exception {
        // The resource ID has the shape "jaldavan/<ownerId>-<checkId>": both the friend's ID and
        // the check's ID go into it.
        Intent intent = new Intent(app, CheckEntryDetailActivity.class)
                .putExtra(BaseEntityActivity.EXTRA_RESOURCE_ID, "jaldavan/" + friend + "-" + checkId);
        controller = Robolectric.buildActivity(CheckEntryDetailActivity.class, intent).setup();
        CheckEntryDetailActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.CommentListView);
        // Polls for at most 60 seconds (60e9 ns), stopping as soon as every word appears. A
        // timeout does not fail here; the caller's assertions report what was shown instead.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !Arrays.stream(words).allMatch(RowTexts.of(list)::contains); ) {
            Thread.sleep(100);
            // Runs the UI work that background loads post to the main looper; without it the list
            // would never be filled.
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }
}
