package jp.oblato.android.app.profile.image.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/** An own profile image opened from the profile images screen and deleted: the server then no longer holds it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileImageViewerActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void deletedImageIsGoneFromTheServer() throws Exception {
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
        Intent open = shadowOf(activity).getNextStartedActivity();
        ProfileImageViewerActivity viewer = Robolectric.buildActivity(ProfileImageViewerActivity.class, open).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.action_set_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !viewer.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), viewer.isFinishing());
        assertEquals(2, shadowOf(viewer).getResultCode());
        assertFalse(ApiServer.dump("profile.image").contains("me1.jpg"));
    }
}
