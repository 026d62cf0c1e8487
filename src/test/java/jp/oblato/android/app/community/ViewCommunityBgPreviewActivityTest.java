/*
 * Runs the background preview under Robolectric once per button and checks the result code it
 * hands back. closeWith builds a fresh screen from an intent carrying a content URI under "URL",
 * taps the given button, requires the screen to be finishing, then reads the result code and tears
 * the screen down.
 */
package jp.oblato.android.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.oblato.android.R;

/**
 * The background preview as the community screen opens it after a pick: saving answers RESULT_OK (on which the
 * community screen uploads the image), cancelling answers RESULT_CANCELED.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewCommunityBgPreviewActivityTest {

    @Test
    public void saveConfirmsThePickAndCancelDropsIt() {
        // Each call builds its own screen, so the save tap cannot affect the cancel check.
        assertEquals(Activity.RESULT_OK, closeWith(R.id.action_save_background));
        assertEquals(Activity.RESULT_CANCELED, closeWith(R.id.cancel_action));
    }

    private static int closeWith(int button) {
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), ViewCommunityBgPreviewActivity.class)
                .putExtra("URL", "content://media/external/images/media/1");
        // setup() creates, starts and resumes the screen, so its buttons exist and take clicks.
        ActivityController<ViewCommunityBgPreviewActivity> controller =
                Robolectric.buildActivity(ViewCommunityBgPreviewActivity.class, preview).setup();
        Activity activity = controller.get();
        activity.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        int result = shadowOf(activity).getResultCode();
        // Pause, stop and destroy follow the lifecycle order and end this screen before the next
        // call builds another.
        controller.pause().stop().destroy();
        return result;
    }
}
