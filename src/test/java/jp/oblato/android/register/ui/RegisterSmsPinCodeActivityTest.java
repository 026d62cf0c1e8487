package jp.oblato.android.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import jp.oblato.android.R;
import jp.oblato.api.entity.MixiBeginRegistration;
import me.philio.pinentry.PinEntryView;
import phone.VerifyPhoneNumberLoader;
import server.ApiServer;
import server.SignedInServer;

/**
 * The SMS PIN step as the phone number step opens it, for a registration whose number the server took (and "sent"
 * its PIN to): Submit waits for all five digits, the PIN sent opens the e-mail step with the same session, and a
 * wrong one shows the server's message; other errors open the error page, whose retry goes back to the step.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterSmsPinCodeActivityTest {

    private static final String EXTRA_SESSION = "jp.oblato.android.register.ui.RegisterSmsPinCodeActivity.EXTRA_REGISTRATION_SESSION";

    @Rule
    public final SignedInServer server = SignedInServer.started();

    /** The PIN that the server "sent" for the step that open() made. */
    private String pin;

    private RegisterSmsPinCodeActivity open() {
        Context app = RuntimeEnvironment.getApplication();
        MixiBeginRegistration begun = RegisterSteps.begin();
        new VerifyPhoneNumberLoader(app, begun.getRegisterKey(), "090-1234-5678", "JP").loadInBackground();
        for (JsonElement r : JsonParser.parseString(ApiServer.dump("registration")).getAsJsonArray()) {
            if (begun.getRegisterKey().equals(r.getAsJsonObject().get("id").getAsString())) {
                pin = r.getAsJsonObject().get("pin_code").getAsString();
            }
        }
        assertNotNull(pin);
        Bundle session = RegisterSteps.session(begun);
        session.putString("KEY_PHONE_NUMBER", "090-1234-5678");
        Intent intent = new Intent(app, RegisterSmsPinCodeActivity.class).putExtra(EXTRA_SESSION, session);
        return Robolectric.buildActivity(RegisterSmsPinCodeActivity.class, intent).setup().get();
    }

    @Test
    public void thePinSentOpensTheEmailStep() throws Exception {
        RegisterSmsPinCodeActivity activity = open();
        // Cancel reads on the step's white, and the stream's ad card that shares the layout does not show
        Button cancel = activity.findViewById(R.id.back_button);
        assertTrue(ColorUtils.calculateContrast(cancel.getCurrentTextColor(), Color.WHITE) >= 3);
        assertFalse(activity.findViewById(R.id.card).isShown());
        // the step's form keeps its whole screen
        View form = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(((View) form.getParent()).getHeight(), form.getHeight());
        PinEntryView entry = activity.findViewById(R.id.pin_entry);
        Button submit = activity.findViewById(R.id.button_submit);
        entry.setText("123");
        assertFalse(submit.isEnabled());
        entry.setText(pin);
        assertTrue(submit.isEnabled());
        submit.performClick();
        Intent started = RegisterSteps.nextStarted(activity);
        assertEquals(RegisterEmailActivity.class.getName(), started.getComponent().getClassName());
        Bundle passed = started.getBundleExtra("jp.oblato.android.register.ui.EXTRA_REGISTRATION");
        assertEquals("090-1234-5678", passed.getString("KEY_PHONE_NUMBER"));
    }

    /** The server's 400 comes back as its error object: the step shows the server's message, in red, and stays. */
    @Test
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void aWrongPinShowsTheServersMessage() throws Exception {
        RegisterSmsPinCodeActivity activity = open();
        ((PinEntryView) activity.findViewById(R.id.pin_entry)).setText(pin.equals("00000") ? "11111" : "00000");
        activity.findViewById(R.id.button_submit).performClick();
        TextView error = activity.findViewById(R.id.error_text);
        RegisterSteps.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("The PIN code is incorrect.", error.getText().toString());
        int colour = error.getCurrentTextColor();
        assertTrue(Integer.toHexString(colour), Color.red(colour) > 2 * Math.max(Color.green(colour), Color.blue(colour)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // and in the error dialog, whose title and one button read as words
        RegisterSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Check what you entered",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /** Any other status, here for a registration that the server does not know, opens the error page. */
    @Test
    public void anUnknownRegistrationOpensTheErrorPage() throws Exception {
        Bundle session = RegisterSteps.session(new MixiBeginRegistration("expired", null));
        session.putString("KEY_PHONE_NUMBER", "090-1234-5678");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterSmsPinCodeActivity.class)
                .putExtra(EXTRA_SESSION, session);
        RegisterSmsPinCodeActivity activity = Robolectric.buildActivity(RegisterSmsPinCodeActivity.class, intent).setup().get();
        ((PinEntryView) activity.findViewById(R.id.pin_entry)).setText("12345");
        activity.findViewById(R.id.button_submit).performClick();

        Intent started = RegisterSteps.nextStarted(activity);
        assertEquals(RegisterVerificationErrorActivity.class.getName(), started.getComponent().getClassName());
        RegisterVerificationErrorActivity page = Robolectric.buildActivity(RegisterVerificationErrorActivity.class, started)
                .setup().get();
        page.findViewById(R.id.button_retry).performClick();
        assertTrue(page.isFinishing());
    }
}
