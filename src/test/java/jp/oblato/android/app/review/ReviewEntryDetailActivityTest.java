/*
 * Seeds reviews and comments on the API server and builds the detail screen from the intent
 * createIntent returns. Rows load asynchronously, so both tests read the list through RowTexts.of
 * and poll with looper idles for up to 60 seconds. The second test adds twelve comments, waits for
 * the newest one, loads the older ones, runs the reset, and waits for the oldest comment to drop
 * out again.
 */
package jp.oblato.android.app.review;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceType;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * A friend's review opened as its stream card opens it (ReviewFeedRenderer): the screen shows the review and its
 * comment from the server. A pull to refresh after the older comments were loaded lists the latest ones again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewEntryDetailActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void showsTheReviewAndItsComments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Taro");
        ApiServer.addFriend(me, friend);
        // Like the ids, the rating and the url are given as strings in the seeded JSON.
        String review = ApiServer.addEntity("review", "{\"owner_id\":\"" + friend + "\",\"title\":\"Blue Kettle\","
                + "\"body\":\"Boils fast.\",\"rating\":\"4\",\"url\":\"https://shop.example/kettle\"}");
        ApiServer.addEntity("review.comment", "{\"target_id\":\"" + review + "\",\"user_id\":\"" + me + "\","
                + "\"body\":\"Want one\"}");

        ReviewEntryDetailActivity activity = Robolectric.buildActivity(ReviewEntryDetailActivity.class,
                ReviewEntryDetailActivity.createIntent(app, new FeedResourceId(ResourceType.REVIEW, friend, review), false))
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        String shown = "";
        // The loop ends once both the body and the comment show, or after 60 seconds. The title is
        // checked only afterwards.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !(shown.contains("Boils fast.") && shown.contains("Want one")); ) {
            // Sleeping before idling gives background loads time to post their results.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = RowTexts.of(list);
        }
        assertTrue(shown, shown.contains("Blue Kettle"));
        assertTrue(shown, shown.contains("Boils fast."));
        assertTrue(shown, shown.contains("Want one"));
        // the header's buttons show a word or an image: the comment button its label, the owner's and the favourite's
        // frames their icons
        assertTrue(shown, shown.contains("\nComment\n"));
        // Each frame's first child is cast to ImageView and must have a drawable. A child of
        // another type throws a ClassCastException.
        assertNotNull(((ImageView) ((ViewGroup) list.findViewById(R.id.container_user_info)).getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) ((ViewGroup) list.findViewById(R.id.button_favorite)).getChildAt(0)).getDrawable());
        activity.finish();
    }

    /** A pull to refresh after the older comments were loaded lists the latest ten again. */
    @Test
    @Config(qualifiers = "h4000dp") // every row laid out
    public void aRefreshAfterTheOlderCommentsListsTheLatestAgain() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String review = ApiServer.addEntity("review", "{\"owner_id\":\"" + me + "\",\"title\":\"Blue Kettle\","
                + "\"body\":\"Boils fast.\"}");
        // Twelve comments is more than the ten in the latest page, so the first page shows 3 to 12
        // and leaves 1 and 2 for the older-comments button.
        for (int i = 1; i <= 12; i++) {
            ApiServer.addEntity("review.comment", "{\"target_id\":\"" + review + "\",\"user_id\":\"" + me + "\","
                    + "\"body\":\"Comment " + i + ".\"}");
        }
        ReviewEntryDetailActivity activity = Robolectric.buildActivity(ReviewEntryDetailActivity.class,
                ReviewEntryDetailActivity.createIntent(RuntimeEnvironment.getApplication(),
                        new FeedResourceId(ResourceType.REVIEW, me, review), false)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(list, "Comment 12.", true);
        list.findViewById(R.id.button_read_prev).performClick();
        // The trailing dot keeps "Comment 1." from matching inside "Comment 11." or "Comment 12.".
        waitFor(list, "Comment 1.", true);
        ReviewEntryDetailActivity.resetManagerState(activity); // what the pull runs
        // When Comment 1 disappears, the list has been rebuilt to the latest ten. Comment 3 must
        // still show, because that page runs from 3 to 12.
        waitFor(list, "Comment 1.", false);
        assertTrue(RowTexts.of(list).contains("Comment 3."));
    }

    /**
     * Polls until whether the list text contains the given text equals shown, for up to 60
     * seconds, then idles once more so work posted by the last change settles. It never fails on a
     * timeout and leaves that to the caller's assertions.
     */
    private static void waitFor(RecyclerView list, String text, boolean shown) throws InterruptedException {
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && RowTexts.of(list).contains(text) != shown; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }
}
