package jp.oblato.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import jp.oblato.android.R;
import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.compose.VoiceComposeFragment;
import server.ApiServer;
import server.SignedInServer;

/**
 * A voice written on the compose screen's first page, as the home button opens it, goes to the upload service, which
 * posts it: the server then holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class QueuedVoiceUploadTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void voiceFromTheComposeScreenIsStoredByTheServer() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class)
                .putExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_CALL_FROM", "home_fab");
        ComposeActivity activity = Robolectric.buildActivity(ComposeActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VoiceComposeFragment voice = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VoiceComposeFragment) {
                voice = (VoiceComposeFragment) f;
            }
        }
        assertNotNull(voice);
        ((EditText) voice.requireView().findViewById(R.id.message)).setText("Good morning\nall ");
        // the sign-in started the token service; only what the post starts counts
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        voice.onOptionsItemSelected(new RoboMenuItem(R.id.menu_post_message));
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(queued);
        assertEquals(QueuedUploaderService.class.getName(), queued.getComponent().getClassName());

        QueuedUploaderService service = Robolectric.buildService(QueuedUploaderService.class, queued).create().get();
        service.onHandleIntent(queued);

        String voices = ApiServer.dump("voice");
        assertTrue(voices, voices.contains("Good morning all"));
    }
}
