package jp.oblato.android.app.profile.image.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.ProfileImageUploadActivity;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * The own profile images screen lists the images the server holds; tapping one opens it in the viewer, and the add
 * button opens the upload screen for the tab's visibility.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileImageComposeActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /** Stores one own image, opens the profile images screen and taps the image once the grid lists it. */
    static ProfileImageComposeActivity ownImageTapped() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        ApiServer.addEntity("profile.image", "{\"owner_id\":\"" + me
                + "\",\"url\":\"http://img.example/me1.jpg\",\"privacy\":\"everyone\",\"primary\":true}");

        ProfileImageComposeActivity activity = Robolectric.buildActivity(ProfileImageComposeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileImageComposeActivity.class)).setup().get();
        GridView grid = null;
        for (int i = 0; i < 100 && (grid == null || grid.getAdapter() == null || grid.getAdapter().getCount() < 1); i++) {
            ShadowLooper.idleMainLooper();
            grid = activity.findViewById(R.id.fragment_profile_image_grid);
            Thread.sleep(100);
        }
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return activity;
    }

    @Test
    public void heldImageIsListedAndOpensInTheViewer() throws Exception {
        ProfileImageComposeActivity activity = ownImageTapped();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertNotNull(viewer.getParcelableExtra("profileImage"));
        assertTrue(viewer.getBooleanExtra("isSelfProfile", false));

        activity.findViewById(R.id.profile_image_compose_activity_add_image_button).performClick();
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileImageUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(ProfileImageViewPagerIdentifier.FOR_EVERYONE_LIST,
                upload.getSerializableExtra("jp.oblato.android.app.EXTRA_VISIBILITY"));
    }
}
