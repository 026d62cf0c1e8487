/*
 * Puts on the test server a person with two profile images, the first marked primary, and builds a
 * matching person parcel locally with only an id and a name. The viewer is then started in list
 * mode with that person. The first test idles the main looper until the strip holds two thumbnails
 * and the large view has a drawable, then checks those results and that the strip's scroll
 * container is visible. The second test starts the viewer with no extras and expects it to finish
 * during setup.
 */
package jp.oblato.android.app.photo.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
 * The dialog viewer in list mode: the member's images the server holds as a thumbnail strip, the first one shown large.
 * Started without a type, it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerDialogActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void showsTheMembersImagesAndLoadsTheFirst() throws Exception {
        String bob = ApiServer.addPerson("Bob");
        // Both images are visible to everyone and their URLs point at the test server, so the
        // viewer can fetch them; only this first one has primary set.
        ApiServer.addEntity("profile.image", "{\"owner_id\":\"" + bob + "\",\"url\":\"" + ApiServer.baseUrl()
                + "/img/person/" + bob + "_m.jpg\",\"privacy\":\"everyone\",\"primary\":true}");
        ApiServer.addEntity("profile.image", "{\"owner_id\":\"" + bob + "\",\"url\":\"" + ApiServer.baseUrl()
                + "/img/person/" + bob + "b_m.jpg\",\"privacy\":\"everyone\"}");
        // The id must be bob's, since his images are stored under that id; the display name is the
        // only other field set.
        MixiPerson.MixiPersonBuilder person = new MixiPerson.MixiPersonBuilder();
        person.setId(bob);
        person.setDisplayName("Bob");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerDialogActivity.class)
                .putExtra("type", "profileImage")
                .putExtra("mode", "listProfileImage")
                .putExtra("person", person.build());
        ImageViewerDialogActivity activity =
                Robolectric.buildActivity(ImageViewerDialogActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.profile_image_view);
        LinearLayout thumbnails = activity.findViewById(R.id.profile_image_viewer_thumbnails);
        // Waits up to 60 s; each round first runs the main looper so results posted by background
        // loading reach the views, then sleeps 100 ms, and it stops once there are two thumbnails
        // and a drawable.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (thumbnails.getChildCount() < 2 || image.getDrawable() == null); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // These checks repeat the loop's exit conditions, so a timeout fails here and shows the
        // actual thumbnail count.
        assertEquals(2, thumbnails.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_image_viewer_thumbnails_scroll).getVisibility());
        assertNotNull(image.getDrawable());
    }

    @Test
    public void withoutATypeItCloses() {
        // With no "type" extra the activity must already be finishing once setup returns.
        assertTrue(Robolectric.buildActivity(ImageViewerDialogActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ImageViewerDialogActivity.class)).setup().get().isFinishing());
    }
}
