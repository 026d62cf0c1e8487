package jp.oblato.android.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.loader.LoaderResult;
import jp.oblato.android.R;
import jp.oblato.api.entity.MixiBeginRegistration;
import me.philio.pinentry.PinEntryView;
import phone.VerifyPhoneNumberLoader;
import server.ApiServer;
import signup.BeginRegistrationLoader;

/**
 * The SMS PIN step as the phone number step opens it, for a registration whose number the server took (and "sent"
 * its PIN to): Submit waits for all five digits, and the PIN sent opens the e-mail step with the same session.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterSmsPinCodeActivityTest {

    private static final String EXTRA_SESSION = "jp.oblato.android.register.ui.RegisterSmsPinCodeActivity.EXTRA_REGISTRATION_SESSION";

    @Before
    public void setUp() {
        System.setProperty("oblato.api.base", ApiServer.start());
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePinSentOpensTheEmailStep() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MixiBeginRegistration begun = ((LoaderResult<MixiBeginRegistration>) new BeginRegistrationLoader(app)
                .loadInBackground()).getData();
        new VerifyPhoneNumberLoader(app, begun.getRegisterKey(), "090-1234-5678", "JP").loadInBackground();
        String pin = null;
        for (JsonElement r : JsonParser.parseString(ApiServer.dump("registration")).getAsJsonArray()) {
            if (begun.getRegisterKey().equals(r.getAsJsonObject().get("id").getAsString())) {
                pin = r.getAsJsonObject().get("pin_code").getAsString();
            }
        }
        assertNotNull(pin);
        Bundle session = new Bundle();
        session.putParcelable("KEY_BEGIN_REGISTRATION", begun);
        session.putString("KEY_PHONE_NUMBER", "090-1234-5678");
        Intent intent = new Intent(app, RegisterSmsPinCodeActivity.class).putExtra(EXTRA_SESSION, session);
        RegisterSmsPinCodeActivity activity = Robolectric.buildActivity(RegisterSmsPinCodeActivity.class, intent).setup().get();

        PinEntryView entry = activity.findViewById(R.id.pin_entry);
        Button submit = activity.findViewById(R.id.button_submit);
        entry.setText("123");
        assertFalse(submit.isEnabled());
        entry.setText(pin);
        assertTrue(submit.isEnabled());
        submit.performClick();
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(started);
        assertEquals(RegisterEmailActivity.class.getName(), started.getComponent().getClassName());
        Bundle passed = started.getBundleExtra("jp.oblato.android.register.ui.EXTRA_REGISTRATION");
        assertEquals("090-1234-5678", passed.getString("KEY_PHONE_NUMBER"));
    }
}
