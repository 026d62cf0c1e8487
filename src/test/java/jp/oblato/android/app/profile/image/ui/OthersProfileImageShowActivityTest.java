/*
 * Seeds the API server with two members, two public images of the first member, and one like of
 * the primary image by the second member. It then opens the other-member image screen for the
 * first member and polls until the grid lists both images. The like count of each cell goes into
 * one space-separated string, so the check passes whatever order the grid shows the cells in.
 */
package jp.oblato.android.app.profile.image.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.SignedInServer;

/**
 * Another member's profile images, as the profile header opens them: a cell per image with its like count.
 */
@RunWith(RobolectricTestRunner.class)
public class OthersProfileImageShowActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void showsTheMembersImagesWithTheirLikes() throws Exception {
        String bob = ApiServer.addPerson("Bob");
        String carol = ApiServer.addPerson("Carol");
        // This image's returned id is the target of the like added below, so it is the cell that
        // should show a count of 1.
        String liked = ApiServer.addEntity("profile.image", "{\"owner_id\":\"" + bob
                + "\",\"url\":\"http://img.example/bob1.jpg\",\"privacy\":\"everyone\",\"primary\":true}");
        ApiServer.addEntity("profile.image", "{\"owner_id\":\"" + bob
                + "\",\"url\":\"http://img.example/bob2.jpg\",\"privacy\":\"everyone\"}");
        ApiServer.addEntity("profile.image.feedback", "{\"target_id\":\"" + liked + "\",\"owner_id\":\"" + bob
                + "\",\"user_id\":\"" + carol + "\"}");
        // The screen gets a parcelled person built here with only an id and a display name, not
        // one fetched from the server.
        MixiPerson.MixiPersonBuilder person = new MixiPerson.MixiPersonBuilder();
        person.setId(bob);
        person.setDisplayName("Bob");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersProfileImageShowActivity.class)
                .putExtra("person", person.build());
        OthersProfileImageShowActivity activity =
                Robolectric.buildActivity(OthersProfileImageShowActivity.class, intent).setup().get();
        GridView grid = null;
        // Polls for up to 60 seconds (60e9 ns), idling the looper and looking up the grid again on
        // each round, because the images arrive asynchronously. It stops once the adapter holds
        // two items.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (grid == null || grid.getAdapter() == null || grid.getAdapter().getCount() < 2); ) {
            ShadowLooper.idleMainLooper();
            grid = activity.findViewById(R.id.fragment_profile_image_grid);
            Thread.sleep(100);
        }
        assertEquals(2, grid.getAdapter().getCount());
        StringBuilder counts = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh cell for each position, so the
            // count comes from the adapter's binding and not from the laid-out grid.
            TextView count = grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_grid_profile_image_view_feedback_count);
            counts.append(count.getText()).append(' ');
        }
        // Example: cells showing 1 and 0 give "1 0 " or "0 1 ", and both pass. The collected
        // string is the failure message.
        assertTrue(counts.toString(), counts.toString().contains("1 ") && counts.toString().contains("0 "));
    }
}
