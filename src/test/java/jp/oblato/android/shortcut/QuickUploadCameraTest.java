/*
 * Launches QuickUploadCamera with an album id and name, as a launcher shortcut would, and checks
 * that it starts PhotoPickerActivity for a result in capture mode. It then feeds back a photo Uri
 * in the cache directory as the picker's result. The activity must then finish and must have
 * started QueuedUploaderService with a PhotoPostItem for album7 whose first entry is that photo.
 */
package jp.oblato.android.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.PhotoPostItem;
import server.SignedInServer;

/**
 * The camera-upload shortcut of an album, started as the launcher starts it: it opens the camera picker, and the
 * photo taken is handed to the upload service for that album.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickUploadCameraTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void photoTakenIsQueuedForTheShortcutsAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent shortcut = new Intent(Intent.ACTION_MAIN).setClass(app, QuickUploadCamera.class)
                .putExtra("albumId", "album7").putExtra("albumName", "Trips");
        QuickUploadCamera activity = Robolectric.buildActivity(QuickUploadCamera.class, shortcut).setup().get();

        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(PhotoPickerActivity.Mode.MODE_CAPTURE, picker.getParcelableExtra("mode"));

        Uri photo = Uri.fromFile(new File(app.getCacheDir(), "taken.jpg"));
        // The result is delivered to the activity's onActivityResult for the picker request, with
        // the photo under EXTRA_STREAM.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM, photo));
        assertTrue(activity.isFinishing());

        // Other services may have been started before the upload service, so started services are
        // drained in order until QueuedUploaderService appears. If none does, queued ends up null
        // and the assertion line fails with a NullPointerException.
        Intent queued = shadowOf(app).getNextStartedService();
        while (queued != null && !QueuedUploaderService.class.getName().equals(queued.getComponent().getClassName())) {
            queued = shadowOf(app).getNextStartedService();
        }
        assertEquals(QueuedUploaderService.class.getName(), queued.getComponent().getClassName());
        // The upload service gets the photo for the shortcut's album.
        PhotoPostItem post = queued.getParcelableExtra("post");
        assertEquals("album7", post.getAlbumId());
        assertEquals(photo, post.getEntries().get(0).getUri());
    }
}
