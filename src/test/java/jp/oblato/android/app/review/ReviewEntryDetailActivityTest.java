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
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceType;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * A friend's review opened as its stream card opens it (ReviewFeedRenderer): the screen shows the review and its
 * comment from the server.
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
        String review = ApiServer.addEntity("review", "{\"owner_id\":\"" + friend + "\",\"title\":\"Blue Kettle\","
                + "\"body\":\"Boils fast.\",\"rating\":\"4\",\"url\":\"https://shop.example/kettle\"}");
        ApiServer.addEntity("review.comment", "{\"target_id\":\"" + review + "\",\"user_id\":\"" + me + "\","
                + "\"body\":\"Want one\"}");

        ReviewEntryDetailActivity activity = Robolectric.buildActivity(ReviewEntryDetailActivity.class,
                ReviewEntryDetailActivity.createIntent(app, new FeedResourceId(ResourceType.REVIEW, friend, review), false))
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        String shown = "";
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !(shown.contains("Boils fast.") && shown.contains("Want one")); ) {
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
        assertNotNull(((ImageView) ((ViewGroup) list.findViewById(R.id.container_user_info)).getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) ((ViewGroup) list.findViewById(R.id.button_favorite)).getChildAt(0)).getDrawable());
        activity.finish();
    }
}
