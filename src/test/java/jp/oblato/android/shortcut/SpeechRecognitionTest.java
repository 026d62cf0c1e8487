/*
 * Starts the voice-input shortcut activity with the MAIN intent a launcher sends, while signed in.
 * It then checks the one intent the shortcut started: the compose screen opened on the voice page
 * with speech recognition requested. It also checks that the shortcut is finishing.
 */
package jp.oblato.android.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.compose.ComposeViewPagerIdentifier;
import server.SignedInServer;

/**
 * The voice-input shortcut, started as the launcher starts it: signed in, it opens the voice compose page with
 * speech input on, and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecognitionTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void opensTheVoiceComposeWithSpeechInput() {
        Intent shortcut = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(),
                SpeechRecognition.class);
        // Only create() is driven, so starting compose and finishing both have to happen from
        // onCreate for the assertions below to hold.
        SpeechRecognition activity = Robolectric.buildActivity(SpeechRecognition.class, shortcut).create().get();

        // getNextStartedActivity takes the first intent the activity started, so any other screen
        // started earlier would be checked here instead.
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals(ComposeViewPagerIdentifier.VOICE.getPosition(), compose.getIntExtra("targetComposeFragmentPosition", -1));
        // The false default makes this fail when the extra is absent, not only when it is set to
        // false.
        assertTrue(compose.getBooleanExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_USE_SPEECH_RECOGNITION", false));
        assertTrue(activity.isFinishing());
    }
}
