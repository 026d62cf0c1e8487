/*
 * Starts the shortcut activity in two ways and reads the list in its AlertDialog. With
 * ACTION_CREATE_SHORTCUT the list has four entries headed by Home, and clicking Home sets
 * RESULT_OK with a named shortcut that launches HomeActivity, then finishes. With the
 * createQuickUploadCameraShortcut extra, an album added on the server for the signed-in user must
 * appear in the list. Clicking that row must send the launcher's install broadcast with the album
 * title in its name.
 */
package jp.oblato.android.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.app.home.ui.HomeActivity;
import server.ApiServer;
import server.RowTexts;
import server.SignedInServer;

/**
 * The launcher's "add shortcut" screen, started as a launcher starts it (ACTION_CREATE_SHORTCUT): it lists the
 * shortcuts, and picking one hands the launcher back the shortcut's intent as the result. Asked for the camera
 * shortcut, it lists my albums to upload to, and picking one installs the upload shortcut named with the album.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateShortcutActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void pickingHomeReturnsTheHomeShortcut() {
        Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        intent.setClass(RuntimeEnvironment.getApplication(), CreateShortcutActivity.class);
        // The setup call drives the activity through create, start and resume, so a dialog shown
        // during those steps can be read from ShadowDialog right after.
        ActivityController<CreateShortcutActivity> controller =
                Robolectric.buildActivity(CreateShortcutActivity.class, intent).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        ListView list = dialog.getListView();
        // The device has no camera, so the quick-upload entry is left out.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Home", String.valueOf(list.getAdapter().getItem(0)));

        // The click fires the list's item listener, and the main looper is idled so a result or
        // finish posted by that listener runs before the checks.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        ShadowLooper.idleMainLooper();

        CreateShortcutActivity activity = controller.get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Home", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraShortcutListsMyAlbums() throws Exception {
        ApiServer.addEntity("album", "{\"owner_id\":\"" + ApiServer.personIdOf(ApiServer.SEED_EMAIL,
                ApiServer.SEED_PASSWORD) + "\",\"title\":\"Summer trip\",\"description\":\"At the sea\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateShortcutActivity.class)
                .putExtra("createQuickUploadCameraShortcut", true);
        CreateShortcutActivity activity = Robolectric.buildActivity(CreateShortcutActivity.class, intent).setup().get();

        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String shown = "";
        // The album list fills in asynchronously, so the row texts are reread every 100 ms for up
        // to 60 seconds until one mentions the title. On timeout the assertion below fails and
        // shows the last text read.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !shown.contains("Summer trip"); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = RowTexts.of(list);
        }
        assertTrue(shown, shown.contains("Summer trip"));
        // Unlike the Home pick, the camera mode keeps the screen open while the album list is
        // showing.
        assertFalse(activity.isFinishing());

        // picking it installs the upload shortcut, named with the album
        int trip = 0;
        // Finds the first adapter position whose item text contains the album title, since other
        // rows may come before it.
        while (!String.valueOf(list.getAdapter().getItem(trip)).contains("Summer trip")) {
            trip++;
        }
        list.performItemClick(null, trip, list.getItemIdAtPosition(trip));
        ShadowLooper.idleMainLooper();
        String name = null;
        // Scans every broadcast sent so far and keeps the last install-shortcut one. If none is
        // found, name stays null and the final assertion throws a NullPointerException.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                name = sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
            }
        }
        assertTrue(name, name.contains("Summer trip"));
    }
}
