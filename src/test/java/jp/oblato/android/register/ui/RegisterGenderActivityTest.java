/*
 * Runs RegisterGenderActivity twice. One run uses a session for a registration really begun on the
 * server and checks the labels, the state of Next, the gender stored and the step opened next. The
 * other run uses a session built from a MixiBeginRegistration the server never issued, and there
 * the same choice and click must end on the verification error screen.
 */
package jp.oblato.android.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.R;
import jp.oblato.api.entity.MixiBeginRegistration;
import server.ApiServer;
import server.SignedInServer;

/**
 * The gender step as the previous step opens it, for a registration begun on the server: Next is off until a
 * gender is chosen, the chosen one is stored by the server and the birthday step opens with the same session; for a
 * registration the server no longer knows the error screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterGenderActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    @Test
    public void theChosenGenderOpensTheBirthdayStep() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MixiBeginRegistration begun = RegisterSteps.begin();
        Bundle session = RegisterSteps.session(begun);
        Intent intent = new Intent(app, RegisterGenderActivity.class)
                .putExtra("jp.oblato.android.register.ui.RegisterGenderActivity.EXTRA_REGISTRATION_SESSION", session);
        RegisterGenderActivity activity = Robolectric.buildActivity(RegisterGenderActivity.class, intent).setup().get();

        // Labels are checked as displayed text, so a wrong or missing string resource shows up
        // here.
        assertEquals("Skip", ((TextView) activity.findViewById(R.id.skipText)).getText().toString());
        Button next = activity.findViewById(R.id.next_button);
        // Next stays off while no radio button is checked.
        assertFalse(next.isEnabled());
        // each choice says which gender it is
        assertEquals("Male", ((TextView) activity.findViewById(R.id.radioMale)).getText().toString());
        assertEquals("Female", ((TextView) activity.findViewById(R.id.radioFemale)).getText().toString());
        assertEquals("Other", ((TextView) activity.findViewById(R.id.radioOther)).getText().toString());
        ((RadioGroup) activity.findViewById(R.id.genderForm)).check(R.id.radioFemale);
        // Checking a button through its RadioGroup is enough to turn Next on; the radio itself is
        // never clicked.
        assertTrue(next.isEnabled());
        next.performClick();

        Intent started = RegisterSteps.nextStarted(activity);
        assertEquals(RegisterBirthdayActivity.class.getName(), started.getComponent().getClassName());
        String held = ApiServer.dump("registration");
        // The server stores the female choice as the single letter f.
        assertTrue(held, held.contains("\"gender\":\"f\""));
    }

    @Test
    public void anUnknownRegistrationOpensTheErrorScreen() throws Exception {
        // The register key "expired" was never handed out by this server, so the step's request
        // for it is refused.
        Bundle session = RegisterSteps.session(new MixiBeginRegistration("expired", null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterGenderActivity.class)
                .putExtra("jp.oblato.android.register.ui.RegisterGenderActivity.EXTRA_REGISTRATION_SESSION", session);
        RegisterGenderActivity activity = Robolectric.buildActivity(RegisterGenderActivity.class, intent).setup().get();
        ((RadioGroup) activity.findViewById(R.id.genderForm)).check(R.id.radioFemale);
        // A gender is chosen first so Next is enabled and the click reaches the server.
        activity.findViewById(R.id.next_button).performClick();
        assertEquals(RegisterVerificationErrorActivity.class.getName(),
                RegisterSteps.nextStarted(activity).getComponent().getClassName());
    }
}
