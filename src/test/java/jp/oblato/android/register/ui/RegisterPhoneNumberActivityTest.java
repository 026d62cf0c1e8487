package jp.oblato.android.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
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
 * The phone number step as the nickname step opens it, for the registration begun on the server: the country the
 * server gave is shown, a number that is not valid there keeps Next off, a valid one is taken by the server and
 * opens the SMS PIN step with the number in the session.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneNumberActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    @Test
    public void aValidNumberOpensTheSmsPinStep() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MixiBeginRegistration begun = RegisterSteps.begin();
        Bundle session = RegisterSteps.session(begun);
        Intent intent = new Intent(app, RegisterPhoneNumberActivity.class)
                .putExtra("jp.oblato.android.register.ui.RegisterNicknameActivity.EXTRA_REGISTRATION_SESSION", session);
        RegisterPhoneNumberActivity activity = Robolectric.buildActivity(RegisterPhoneNumberActivity.class, intent).setup().get();
        assertEquals("Japan", ((TextView) activity.findViewById(R.id.edit_country)).getText().toString());

        EditText number = activity.findViewById(R.id.input_phone_number);
        Button next = activity.findViewById(R.id.register_phone_number_next);
        number.setText("123");
        assertFalse(next.isEnabled());
        number.setText("090-1234-5678");
        assertTrue(next.isEnabled());
        next.performClick();

        Intent started = RegisterSteps.nextStarted(activity);
        assertEquals(RegisterSmsPinCodeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("090-1234-5678", started.getBundleExtra(
                "jp.oblato.android.register.ui.RegisterSmsPinCodeActivity.EXTRA_REGISTRATION_SESSION").getString("KEY_PHONE_NUMBER"));
        String held = ApiServer.dump("registration");
        assertTrue(held, held.contains("\"phone_number\":\"09012345678\""));
    }
}
