/*
 * Drives the wizard the way the widget starts it, with ACTION_SEND, the caller extra and a target
 * position of -1. Once set up and idled, the first activity it starts must be the picker, asked
 * for up to 200 photos. A picker result holding one photo is then fed back through the shadow. The
 * wizard must pass that photo on to the redirector as an ACTION_SEND with the same stream Uri and
 * type, and then finish.
 */
package jp.oblato.android.app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.app.IntentRedirector;
import server.SignedInServer;

/**
 * The photo wizard as the home-screen widget's photo button starts it: it opens the picker for up to 200 photos and
 * sends the picked photo on to the redirector, then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoWizardActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void picksThenSendsThePhotoOn() {
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), PhotoWizardActivity.class)
                .putExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_CALL_FROM", "MainWidget")
                .putExtra("targetComposeFragmentPosition", -1)
                .setAction(Intent.ACTION_SEND);
        PhotoWizardActivity activity = Robolectric.buildActivity(PhotoWizardActivity.class, widget).setup().get();
        // Running the main looper's pending work records a picker launch even if the activity
        // posts it rather than making it in onCreate.
        ShadowLooper.idleMainLooper();

        // getNextStartedActivity removes the intent it returns, so the next call returns the
        // activity started after the picker, the redirector.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(200, picker.getIntExtra("maxSelection", 0));

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // receiveResult delivers this to the wizard's onActivityResult as if the picker had
        // returned RESULT_OK with one jpeg Uri in EXTRA_STREAM.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_STREAM, photo).setType("image/jpeg"));

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntentRedirector.class.getName(), sent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(photo, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", sent.getType());
        // The wizard must have called finish() by the time it hands the photo on.
        assertTrue(activity.isFinishing());
    }
}
