/*
 * Checks profile image upload under Robolectric against a test server, from two starts: an image
 * picked through the photo picker the activity opens itself, and an image shared in with
 * ACTION_SEND. In both, the OK button starts a queued upload service. The test captures that
 * service intent, runs the intent service synchronously on the test thread, idles the main looper
 * and then inspects the server's stored profile images. The first test also replays the same
 * queued intent with the server stopped and reads the resulting failure notices.
 */
package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.app.profile.image.ui.ProfileImageViewPagerIdentifier;
import jp.oblato.android.service.QueuedUploaderService;
import server.ApiServer;
import server.PostedNotifications;
import server.SignedInServer;
import server.TestAccounts;

/**
 * A new profile image for friends, picked from the gallery: OK hands it to the upload service, which sends it; the
 * server then holds the image, visible to friends, and a toast says it was posted (a failed upload's notice, that it
 * was not).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileImageUploadActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void sharedImageIsStoredAsProfileImage() throws Exception {
        // A real 16x16 PNG in the app's cache dir gives the picker result and the upload a
        // readable file.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // as the profile images screen opens it from its friends tab
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProfileImageUploadActivity.class)
                .putExtra("jp.oblato.android.app.EXTRA_VISIBILITY", ProfileImageViewPagerIdentifier.FOR_FRIENDS_LIST);
        ProfileImageUploadActivity activity = Robolectric.buildActivity(ProfileImageUploadActivity.class, start)
                .setup().get();
        // Setting up the activity starts the photo picker for a result, which the test then
        // answers itself.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        Uri photo = Uri.fromFile(picked);
        // Answers the picker with RESULT_OK, carrying the file's Uri both as data and under
        // EXTRA_STREAM.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(photo).putExtra(Intent.EXTRA_STREAM, photo));
        // Clearing earlier started services makes sure the next one read is the one the OK tap
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        activity.findViewById(R.id.activity_profile_image_upload_ok).performClick();
        assertTrue(activity.isFinishing());
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(queued);
        assertEquals(QueuedUploaderService.class.getName(), queued.getComponent().getClassName());
        // Runs the queued upload directly, since Robolectric does not execute started services on
        // its own.
        Robolectric.buildIntentService(QueuedUploaderService.class, queued).create().handleIntent();
        // Idling the main looper lets work posted to the main thread, such as the toast, run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        String images = ApiServer.dump("profile.image");
        // The friends visibility chosen by the start extra must reach the stored image.
        assertTrue(images, images.contains("\"friends\""));
        assertEquals("Profile image posted", ShadowToast.getTextOfLatestToast());

        // sent again with the server gone, it fails for good on the third try and its notice says so
        ApiServer.stop();
        // Reuses the same queued intent so the retry is the same upload; failForGood hands back
        // the notification titles it saw, used as the failure message.
        String titles = PostedNotifications.failForGood(queued);
        assertTrue(titles, titles.contains("The profile image could not be posted"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageSharedFromAnotherAppIsUploaded() throws Exception {
        File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(shared)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // SEND with a stream, as the share target's chooser hands it on
        Intent start = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), ProfileImageUploadActivity.class)
                .setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        ProfileImageUploadActivity activity = Robolectric.buildActivity(ProfileImageUploadActivity.class, start).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        activity.findViewById(R.id.activity_profile_image_upload_ok).performClick();
        // Read right after the tap, with started services cleared just before, so this is the
        // upload the tap queued.
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(QueuedUploaderService.class, queued).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        // Passes when the dump of stored profile images holds an owner_id field, that is, once an
        // image was stored.
        assertTrue(ApiServer.dump("profile.image").contains("owner_id"));
    }
}
