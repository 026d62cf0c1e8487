/*
 * Tests the photo compose flow around album creation and photo editing. The first test shares a
 * real PNG into the compose page and picks the last album-list entry, which starts the
 * create-album screen for a result. It fills that screen, reads back its result extras and builds
 * the upload the compose page would send. It runs that upload in QueuedUploaderService, then
 * checks that home starts, that a "Photos posted" notification exists, and that the server stores
 * the album with the photo linked to it. The second test picks a photo and edits it twice, first
 * cancelled and then saved. It opens the caption editor, then posts and checks that the edited URI
 * is the one sent.
 */
package jp.oblato.android.app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.compose.ComposeViewPagerIdentifier;
import jp.oblato.android.app.compose.PhotoComposeFragment;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.service.QueuedVoiceUploadTest;
import jp.oblato.android.uploader.entity.PhotoPostItem;
import server.ApiServer;
import server.PostedNotifications;
import server.SignedInServer;

/**
 * A new album made on the create-album screen, opened from the photo compose page's album list: the screen
 * hands back the album's title, description and visibility, the compose page posts its photo with that new album,
 * and the server then holds the album with the photo in it; then home opens. A picked photo's Edit opens the device's
 * image editor, and the edited image is posted in its place; a tap on its caption opens the caption editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCreateAlbumActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * Set before each test and cleared after it, so the real-spinner behaviour is limited to this
     * class's tests.
     */
    @Before
    public void setUp() {
        // A spinner tells its listener of a selection on its next layout, as on a device (the screen sets its
        // listener before its visibility choices).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // System properties last for the whole JVM, so clearing stops later test classes from
        // inheriting real spinner selection.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void createdAlbumIsHeldByTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 16×16 solid blue bitmap, written as PNG to the cache dir, gives the share intent a
        // readable image file.
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File picked = new File(app.getCacheDir(), "picked.png");
        // try-with-resources closes the stream, so the file is complete before the compose page
        // reads it.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo compose page, opened with a shared photo: the last entry of its album list opens the screen.
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picked))
                .putExtra("targetComposeFragmentPosition", ComposeViewPagerIdentifier.PHOTO.getPosition())).setup().get();
        Spinner albums = compose.findViewById(R.id.compose_album);
        // Polls for up to 60 seconds until the album spinner has entries, which come from the
        // server and so arrive later than setup.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && albums.getCount() == 0; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        albums.setSelection(albums.getCount() - 1);
        // Idling for 100 ms lets the spinner's layout-time selection callback run and start the
        // create screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent create = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(PhotoCreateAlbumActivity.class.getName(), create.getComponent().getClassName());
        // The screen is built from the exact intent the compose page started, so it sees the same
        // extras.
        PhotoCreateAlbumActivity activity = Robolectric.buildActivity(PhotoCreateAlbumActivity.class, create).setup().get();
        // Both hints are joined with "|" so one assertion checks the two fields.
        assertEquals("Album title|Description", ((EditText) activity.findViewById(R.id.photo_create_album_title)).getHint()
                + "|" + ((EditText) activity.findViewById(R.id.photo_create_album_description)).getHint());
        ((EditText) activity.findViewById(R.id.photo_create_album_title)).setText("Summer trip");
        ((EditText) activity.findViewById(R.id.photo_create_album_description)).setText("At the sea");
        // Submit is expected to be enabled once a title is entered.
        assertTrue(activity.findViewById(R.id.photo_create_album_submit).isEnabled());
        activity.findViewById(R.id.photo_create_album_submit).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Each result extra's key is this prefix plus the field name, such as the prefix followed
        // by TITLE.
        String prefix = "jp.oblato.android.app.photo.PhotoCreateAlbumActivity.EXTRA_RESULT_";
        // The album info is rebuilt from the result as the compose page would, and the upload is
        // then built directly instead of going back through the compose page.
        PhotoPostItem.NewAlbumInfo album = new PhotoPostItem.NewAlbumInfo(result.getStringExtra(prefix + "TITLE"),
                result.getStringExtra(prefix + "DESCRIPTION"), result.getStringExtra(prefix + "VISIBILITY"),
                result.getStringExtra(prefix + "GROUP"), result.getStringExtra(prefix + "ACCESS_KEY"));
        ArrayList<PhotoUploadEntry> entries = new ArrayList<>();
        entries.add(new PhotoUploadEntry(Uri.fromFile(picked)));
        // The post holds one entry for the picked file, no second argument, the album title and
        // the new album info; ComposeActivity is passed as the caller.
        Intent upload = QueuedUploaderService.createIntent(app, new PhotoPostItem(entries, null, album.getTitle(), album),
                ComposeActivity.class);
        // as the photo compose page posts it: home opens once the photo is up
        upload.putExtra("jp.oblato.android.service.QueuedUploaderService.EXTRA_RETURN_TO_HOME_AFTER_UPLOAD", true);
        // handleIntent runs the upload synchronously on the test thread, so the server holds its
        // data once this returns.
        Robolectric.buildIntentService(QueuedUploaderService.class, upload).create().handleIntent();
        // Idles the main looper so work the upload posted there, such as starting home, has run.
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(app).getNextStartedActivity();
        // The home intent is resolved through the package manager, so the check holds whether it
        // names its class or is matched by action.
        assertEquals(HomeActivity.class.getName(), app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        // On failure the message shows every posted notification title.
        assertTrue(PostedNotifications.titles(), PostedNotifications.titles().contains("Photos posted"));

        // The loop keeps the dump's last album, taken as the one just made; an empty dump leaves
        // it null and the next line throws.
        JsonObject created = null;
        for (JsonElement a : JsonParser.parseString(ApiServer.dump("album")).getAsJsonArray()) {
            created = a.getAsJsonObject();
        }
        assertEquals("Summer trip", created.get("title").getAsString());
        assertEquals("At the sea", created.get("description").getAsString());
        // The test never touches visibility, so "friends" is what the create screen hands back
        // without a change.
        assertEquals("friends", created.get("visibility").getAsString());
        JsonObject uploaded = JsonParser.parseString(ApiServer.dump("photo")).getAsJsonArray().get(0).getAsJsonObject();
        // The JSON elements are compared as they are, so the photo's album_id must match the album
        // id in both value and JSON type.
        assertEquals(created.get("id"), uploaded.get("album_id"));
    }

    @Test
    public void anEditedPhotoIsPostedInPlaceOfThePickedOne() throws Exception {
        QueuedVoiceUploadTest.installImageEditor();
        // Neither URI has to exist: they are only handed back as results and compared.
        Uri photo = Uri.parse("file:///sdcard/DCIM/walk.jpg");
        Uri edited = Uri.parse("file:///sdcard/DCIM/walk-edited.jpg");
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ComposeActivity.class).putExtra("targetComposeFragmentPosition", ComposeViewPagerIdentifier.PHOTO.getPosition()))
                .setup().get();
        // Scans all fragments and keeps the last PhotoComposeFragment found; the page stays null
        // if there is none.
        PhotoComposeFragment page = null;
        for (Fragment f : compose.getSupportFragmentManager().getFragments()) {
            page = f instanceof PhotoComposeFragment ? (PhotoComposeFragment) f : page;
        }
        // the page opens the picker once its albums are in
        ShadowActivity.IntentForResult pick = null;
        // Polls for up to 60 seconds until the page starts the picker for a result.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && pick == null; ) {
            ShadowLooper.idleMainLooper();
            pick = shadowOf(compose).getNextStartedActivityForResult();
        }
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker's result hands the photo URI back as EXTRA_STREAM.
        shadowOf(compose).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM, photo));
        RecyclerView photos = page.requireView().findViewById(R.id.compose_photo_list);

        // First round cancels, so the photo stays the picked one; that is why the second round's
        // edit intent must still carry the picked photo as its data.
        for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            // the photo's action dialog: Edit; an editor closed without saving keeps the photo, a saved one replaces it
            shadowOf(Looper.getMainLooper()).idle();
            // Tapping the first row's thumbnail opens the action dialog; the idle before it lets
            // the list lay out that row.
            photos.getChildAt(0).findViewById(R.id.item_photo_thumbnail).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            ShadowActivity.IntentForResult edit = shadowOf(compose).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
            assertEquals(photo, edit.intent.getData());
            // Only a saved edit returns data; a cancel returns no intent.
            shadowOf(compose).receiveResult(edit.intent, result, result == Activity.RESULT_OK ? new Intent().setData(edited) : null);
        }
        // a tap on the photo's caption opens the caption editor, a screen of the manifest
        photos.getChildAt(0).findViewById(R.id.item_photo_comment).performClick();
        Intent caption = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(PhotoUploadEntryCommentEditor.class.getName(),
                compose.getPackageManager().resolveActivity(caption, 0).activityInfo.name);

        // Services started earlier are cleared, so the next started service is the post made by
        // the compose menu item.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_compose));
        PhotoPostItem post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getParcelableExtra("post");
        // The post's first entry must be the edited URI, not the picked one.
        assertEquals(edited, post.getEntries().get(0).getUri());
    }
}
