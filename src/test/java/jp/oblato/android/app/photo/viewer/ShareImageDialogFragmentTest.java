/*
 * Opens the full-screen viewer on one image served by the test server and calls its share handler
 * directly. It then polls until the activity has started something. That must be a chooser
 * wrapping an ACTION_SEND of type image/jpeg, whose stream Uri carries the file provider's
 * authority.
 */
package jp.oblato.android.app.photo.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

import server.ApiServer;
import server.SignedInServer;

/**
 * Share from the full-screen viewer: the image is downloaded from the server to a temporary file, which is then
 * offered to other apps through the share chooser as a content URI.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareImageDialogFragmentTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    @Test
    public void sharesTheDownloadedImage() throws Exception {
        ArrayList<String> urls = new ArrayList<>(Collections.singletonList(ApiServer.baseUrl() + "/img/person/1.png"));
        Intent intent = FullScreenImageViewerActivity.createIntent(RuntimeEnvironment.getApplication(), urls, 0);
        FullScreenImageViewerActivity activity = Robolectric.buildActivity(FullScreenImageViewerActivity.class, intent)
                .setup().get();

        // Called with a null View, so the handler must not rely on the view it is given.
        activity.onShareClick(null);
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still receives it; the wait is capped at 60 s in 25 ms steps.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && shadowOf(activity).peekNextStartedActivity() == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(shared);
        // Only the authority is checked, not the file name; it shows the image is handed over as a
        // content Uri from the app's file provider rather than as a file path.
        assertEquals("jp.oblato.fileprovider", shared.getAuthority());
    }
}
