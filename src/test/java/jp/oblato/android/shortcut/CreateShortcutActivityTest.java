package jp.oblato.android.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.app.home.ui.HomeActivity;

/**
 * The launcher's "add shortcut" screen, started as a launcher starts it (ACTION_CREATE_SHORTCUT): it lists the
 * shortcuts, and picking one hands the launcher back the shortcut's intent as the result.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateShortcutActivityTest {

    @Test
    public void pickingHomeReturnsTheHomeShortcut() {
        Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        intent.setClass(RuntimeEnvironment.getApplication(), CreateShortcutActivity.class);
        ActivityController<CreateShortcutActivity> controller =
                Robolectric.buildActivity(CreateShortcutActivity.class, intent).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        ListView list = dialog.getListView();
        // The device has no camera, so the quick-upload entry is left out.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Home", String.valueOf(list.getAdapter().getItem(0)));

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
}
