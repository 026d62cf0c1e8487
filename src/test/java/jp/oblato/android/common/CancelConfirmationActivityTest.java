/*
 * Starts the cancel confirmation screen with a cancel action extra and presses one of its dialog's
 * two buttons. It then filters the application's recorded broadcasts down to that action to see
 * what the screen sent, and checks that the screen finishes after either button.
 */
package jp.oblato.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The cancel screen of the queued uploader, started as QueuedUploaderService starts it: confirming sends the
 * service's cancel action back with confirmed=true; declining sends nothing. Both close the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelConfirmationActivityTest {

    /**
     * Passed to the screen as the cancelAction extra; the tests expect any broadcast the screen
     * sends to carry this same action string.
     */
    private static final String CANCEL_ACTION = "jp.oblato.android.service.QueuedUploaderService.cancelTask";

    private static ActivityController<CancelConfirmationActivity> start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancelConfirmationActivity.class);
        intent.putExtra("cancelAction", CANCEL_ACTION);
        // NEW_TASK matches a start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(CancelConfirmationActivity.class, intent).setup();
    }

    /**
     * Reads every broadcast the shadow application recorded during the test and keeps only those
     * with the cancel action, so an empty list means none was sent.
     */
    private static List<Intent> cancelBroadcasts() {
        // the app's own start sends other broadcasts too
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> CANCEL_ACTION.equals(i.getAction())).collect(Collectors.toList());
    }

    @Test
    public void confirmingSendsTheCancelActionWithConfirmed() {
        ActivityController<CancelConfirmationActivity> controller = start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the broadcasts are read.
        ShadowLooper.idleMainLooper();

        List<Intent> sent = cancelBroadcasts();
        // Exactly one is expected, so a repeated send of the action fails here.
        assertEquals(1, sent.size());
        assertEquals(CANCEL_ACTION, sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("confirmed", false));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void decliningSendsNothing() {
        ActivityController<CancelConfirmationActivity> controller = start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(cancelBroadcasts().isEmpty());
        assertTrue(controller.get().isFinishing());
    }
}
