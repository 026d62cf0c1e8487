/*
 * Registers Pictures as the content provider for the media authority, so each picture the save
 * inserts becomes a file in the cache dir. The save helper opens the full-screen viewer on one
 * URL, grants image read permission, taps save, confirms the dialog and returns the text of the
 * first toast that appears. One test saves an image the server serves and expects the saved
 * message and a non-empty file. The other uses a path the server lacks and expects the failure
 * message.
 */
package jp.oblato.android.app.photo.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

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

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;

import jp.oblato.android.R;
import server.ApiServer;
import server.SignedInServer;

/**
 * Save from the full-screen viewer, as its save button starts it: once confirmed, the image is downloaded from the
 * server into a new entry of the device's pictures, and a toast tells how it went.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveImageDialogFragmentTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    /**
     * A new instance is made for each test, so each test reads the application Robolectric set up
     * for it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media store: each inserted picture is a file, named by its display name, in the cache dir. */
    public static class Pictures extends ContentProvider {
        /**
         * Both openFile and the test's own checks resolve names through this method, so the bytes
         * the app writes can be read back by name.
         */
        static File file(String name) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned Uri ends with the inserted row's "_display_name", which openFile later
            // reads back as the last path segment to find the file.
            return Uri.withAppendedPath(uri, values.getAsString("_display_name"));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns a mode string into flags, and write modes such as "w" include
            // create, so the file does not need to exist before the app writes into it.
            return ParcelFileDescriptor.open(file(uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Saves the viewer's image through its save button and the confirmation; returns the toast shown. */
    private String save(String imageUrl) throws Exception {
        // "media" is the MediaStore authority, so the app's inserts and opens on MediaStore URIs
        // reach this provider.
        Robolectric.buildContentProvider(Pictures.class).create("media");
        // Granted in advance so a permission check made before saving does not stop the flow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        FullScreenImageViewerActivity activity = Robolectric.buildActivity(FullScreenImageViewerActivity.class,
                FullScreenImageViewerActivity.createIntent(app, new ArrayList<>(Collections.singletonList(imageUrl)), 0))
                .setup().get();

        // Idling after the click lets the confirmation dialog show before its positive button is
        // pressed.
        activity.findViewById(R.id.SaveButton).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls for up to 60 s in 25 ms steps until any toast exists; if none appears, the helper
        // returns null and the caller's assertEquals fails.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && ShadowToast.getLatestToast() == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theServedImageIsSavedToThePictures() throws Exception {
        assertEquals(app.getString(R.string.saved_image), save(ApiServer.baseUrl() + "/img/person/7.png"));
        // The saved file is named "7.jpg": it keeps the URL's base name, 7, but not its .png
        // extension, and a length above zero shows bytes were written.
        assertTrue(Pictures.file("7.jpg").length() > 0);
    }

    @Test
    public void anImageTheServerLacksIsNotSaved() throws Exception {
        assertEquals(app.getString(R.string.save_failed), save(ApiServer.baseUrl() + "/files/gone.png"));
    }
}
