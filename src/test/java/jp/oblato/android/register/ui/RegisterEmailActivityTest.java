/*
 * Starts RegisterEmailActivity with a session that RegisterSteps builds from a registration begun
 * on the server, then types an address. The test checks the Next button's state or, after a click,
 * the activity started next and the registration the server stored. On this screen the views with
 * ids enquete_title and enquete_answer_button are the address field and Next.
 */
package jp.oblato.android.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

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
 * The e-mail step as the SMS PIN step opens it, for a registration begun on the server: the address entered is
 * stored by the server (which "sends" its confirmation mail) and the confirmation step opens with the address in
 * the session.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterEmailActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    @Test
    public void theAddressEnteredOpensTheConfirmationStep() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A real registration is begun first so the server knows the key the session carries and
        // can store the address under it.
        MixiBeginRegistration begun = RegisterSteps.begin();
        Bundle session = RegisterSteps.session(begun);
        Intent intent = new Intent(app, RegisterEmailActivity.class)
                .putExtra("jp.oblato.android.register.ui.EXTRA_REGISTRATION", session);
        RegisterEmailActivity activity = Robolectric.buildActivity(RegisterEmailActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.enquete_title)).setText("hana@example.com");
        Button next = activity.findViewById(R.id.enquete_answer_button);
        // Next is on right after a valid address is set, with no focus change or other input.
        assertTrue(next.isEnabled());
        next.performClick();

        Intent started = RegisterSteps.nextStarted(activity);
        assertEquals(ConfirmEmailActivity.class.getName(), started.getComponent().getClassName());
        // The address travels on in the confirmation step's session bundle under KEY_EMAIL as well
        // as being stored on the server.
        assertEquals("hana@example.com", started.getBundleExtra(
                "jp.oblato.android.register.ui.ConfirmEmailActivity.EXTRA_REGISTRATION_SESSION").getString("KEY_EMAIL"));
        String held = ApiServer.dump("registration");
        assertTrue(held, held.contains("\"email\":\"hana@example.com\""));
    }

    /** A top-level domain longer than four letters is valid too. */
    @Test
    public void anAddressWithALongTopLevelDomainTurnsNextOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterEmailActivity.class)
                .putExtra("jp.oblato.android.register.ui.EXTRA_REGISTRATION", RegisterSteps.session(RegisterSteps.begin()));
        RegisterEmailActivity activity = Robolectric.buildActivity(RegisterEmailActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.enquete_title)).setText("hana@example.travel");
        // "travel" is a six-letter top-level domain; Next being on shows the address check accepts
        // it.
        assertTrue(activity.findViewById(R.id.enquete_answer_button).isEnabled());
    }
}
