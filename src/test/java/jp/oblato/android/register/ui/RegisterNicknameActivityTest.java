/*
 * Each registration test begins a real registration on the test server, wraps it in a session
 * bundle and starts the nickname step with that bundle. The test then types into the nickname
 * field, checks the Next button and error text after each edit, and clicks Next.
 * RegisterSteps.nextStarted waits for the step to start its next screen, and the test reads the
 * session back out of that intent.
 */
package jp.oblato.android.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.oblato.android.R;
import jp.oblato.api.entity.MixiBeginRegistration;
import server.SignedInServer;

/**
 * The nickname step as the method selection screen opens it, with the registration it began on the server: an
 * empty nickname keeps Next off, one over 20 characters also says why, an accepted one opens the phone number
 * step with the same session.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterNicknameActivityTest {

    private static final String EXTRA_SESSION = "jp.oblato.android.register.ui.RegisterNicknameActivity.EXTRA_REGISTRATION_SESSION";

    @Rule
    public final SignedInServer server = SignedInServer.started();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void acceptedNicknameOpensThePhoneNumberStep() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MixiBeginRegistration begun = RegisterSteps.begin();
        Bundle session = RegisterSteps.session(begun);
        Intent intent = new Intent(app, RegisterNicknameActivity.class).putExtra(EXTRA_SESSION, session);
        RegisterNicknameActivity activity = Robolectric.buildActivity(RegisterNicknameActivity.class, intent).setup().get();

        EditText nickname = activity.findViewById(R.id.input_nickname);
        Button next = activity.findViewById(R.id.nickname_next_button);
        // Spaces alone count as empty, so Next stays off.
        nickname.setText("   ");
        assertFalse(next.isEnabled());
        // This is 25 characters (6 + 1 + 8 + 1 + 9), five over the 20 limit.
        nickname.setText("Hanako Yamamoto-Takahashi");
        // Runs the work posted to the main thread, so the error view is laid out before its bounds
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView error = activity.findViewById(R.id.text_error);
        assertFalse(next.isEnabled());
        // The error must be visible, have a width, and end inside the root view, so it is not
        // clipped off the right edge.
        assertTrue(error.isShown() && error.getWidth() > 0 && error.getRight() <= error.getRootView().getWidth());
        assertEquals("Enter a nickname of up to 20 characters.", error.getText().toString());
        // Six characters is within the limit, so Next turns on again.
        nickname.setText("Hanako");
        assertTrue(next.isEnabled());
        next.performClick();

        Intent started = RegisterSteps.nextStarted(activity);
        assertEquals(RegisterPhoneNumberActivity.class.getName(), started.getComponent().getClassName());
        Bundle passed = started.getBundleExtra(EXTRA_SESSION);
        // Matching register keys prove the phone step received the same registration rather than a
        // new one.
        assertEquals(begun.getRegisterKey(),
                ((MixiBeginRegistration) passed.getParcelable(RegisterNicknameActivity.KEY_BEGIN_REGISTRATION)).getRegisterKey());
    }
}
