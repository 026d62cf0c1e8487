/*
 * Hosts the premium dialog fragment in a bare AppCompatActivity, presses the dialog's positive
 * button and reads the VIEW intent the activity started. It checks the exact URL built for the
 * VISITOR_MORE type.
 */
package jp.oblato.android.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The premium upsell dialog, made by its newInstance factory and shown: its register button opens the
 * premium registration page with the type's from parameter.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiPremiumDialogFragmentTest {

    @Test
    public void registerOpensThePremiumPage() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        MixiPremiumDialogFragment.newInstance(MixiPremiumDialogFragment.DialogType.VISITOR_MORE)
                .show(controller.get().getSupportFragmentManager(), "premium");
        // DialogFragment.show commits its transaction asynchronously, so idling the main looper
        // makes the dialog exist before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ((MixiPremiumDialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("premium")).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // For VISITOR_MORE, the from value is visitor_history_text_Android_direct, and
        // skip_page_view=1 follows it.
        assertEquals("http://premium.example/premium.pl?from=visitor_history_text_Android_direct&skip_page_view=1",
                opened.getDataString());
        // Tears down the host activity so that its fragment and dialog do not outlive the test.
        controller.destroy();
    }
}
