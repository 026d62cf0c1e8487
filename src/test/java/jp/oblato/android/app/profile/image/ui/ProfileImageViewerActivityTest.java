/*
 * Uses the compose-screen helper to store an own image and tap it, takes the viewer intent that
 * tap started, and builds the viewer from it. It presses the delete menu item and the dialog's
 * confirming button, then polls until the viewer finishes. After that it checks the result code
 * and the images the server still holds.
 */
package jp.oblato.android.app.profile.image.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        // The helper's tap leaves the viewer intent queued, and it is popped here before anything
        // else can start an activity.
        Intent open = shadowOf(ProfileImageComposeActivityTest.ownImageTapped()).getNextStartedActivity();
        ProfileImageViewerActivity viewer = Robolectric.buildActivity(ProfileImageViewerActivity.class, open).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.action_set_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits up to 60 seconds for the delete to finish the viewer. If it never does, the latest
        // toast text becomes the failure message.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !viewer.isFinishing(); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), viewer.isFinishing());
        // The viewer must report result code 2 to its caller after the delete.
        assertEquals(2, shadowOf(viewer).getResultCode());
        assertFalse(ApiServer.dump("profile.image").contains("me1.jpg"));
    }
}
