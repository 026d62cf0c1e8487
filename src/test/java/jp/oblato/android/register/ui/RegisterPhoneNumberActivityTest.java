/*
 * Each test opens the phone step through open(), which begins a registration on the server and
 * passes it under the nickname step's extra key, as the nickname step would. The tests type
 * numbers, read whether Next is enabled and click it. RegisterSteps then waits for the started
 * intent or for the error text, because the server check runs off the main thread. The country
 * test starts the country list from the intent the step asked for, picks a row and feeds the
 * list's result back into the step.
 */
package jp.oblato.android.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import jp.oblato.android.R;
import server.ApiServer;
import server.SignedInServer;

/**
 * The phone number step as the nickname step opens it, for the registration begun on the server: the country the
 * server gave is shown, a number that is not valid there keeps Next off, a valid one is taken by the server and
 * opens the SMS PIN step with the number in the session. The country list picks the country the number is checked for.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneNumberActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    /**
     * Every call begins a fresh registration, so tests never share one.
     */
    private static RegisterPhoneNumberActivity open() {
        Context app = RuntimeEnvironment.getApplication();
        Bundle session = RegisterSteps.session(RegisterSteps.begin());
        Intent intent = new Intent(app, RegisterPhoneNumberActivity.class)
                .putExtra("jp.oblato.android.register.ui.RegisterNicknameActivity.EXTRA_REGISTRATION_SESSION", session);
        return Robolectric.buildActivity(RegisterPhoneNumberActivity.class, intent).setup().get();
    }

    @Test
    public void aValidNumberOpensTheSmsPinStep() throws Exception {
        RegisterPhoneNumberActivity activity = open();
        assertEquals("Japan", ((TextView) activity.findViewById(R.id.edit_country)).getText().toString());

        EditText number = activity.findViewById(R.id.input_phone_number);
        Button next = activity.findViewById(R.id.register_phone_number_next);
        // Three digits is not a valid number for Japan, so Next stays off.
        number.setText("123");
        assertFalse(next.isEnabled());
        // A hyphenated Japanese mobile number passes the check for Japan.
        number.setText("090-1234-5678");
        assertTrue(next.isEnabled());
        next.performClick();

        Intent started = RegisterSteps.nextStarted(activity);
        assertEquals(RegisterSmsPinCodeActivity.class.getName(), started.getComponent().getClassName());
        // The session carries the number exactly as typed, hyphens included.
        assertEquals("090-1234-5678", started.getBundleExtra(
                "jp.oblato.android.register.ui.RegisterSmsPinCodeActivity.EXTRA_REGISTRATION_SESSION").getString("KEY_PHONE_NUMBER"));
        // The server keeps only the digits, so "090-1234-5678" is held as "09012345678". The dump
        // is the assertion message, so a failure shows what the server holds.
        String held = ApiServer.dump("registration");
        assertTrue(held, held.contains("\"phone_number\":\"09012345678\""));
    }

    @Test
    public void theCountryChosenFromTheListChecksTheNumber() {
        RegisterPhoneNumberActivity activity = open();
        EditText number = activity.findViewById(R.id.input_phone_number);
        // A US-format number is not valid while Japan is selected.
        number.setText("650-253-0000");
        assertFalse(activity.findViewById(R.id.register_phone_number_next).isEnabled());

        // Robolectric does not run started activities. The test captures the for-result intent and
        // builds the list from it by hand.
        activity.findViewById(R.id.edit_country).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegisterCountryListActivity.class.getName(), opened.intent.getComponent().getClassName());
        RegisterCountryListActivity list = Robolectric.buildActivity(RegisterCountryListActivity.class, opened.intent)
                .setup().get();
        ListView countries = (ListView) list.getSupportFragmentManager()
                .findFragmentByTag("register_country_list_fragment").requireView();
        // The list opens with the step's current country already checked, so it receives that
        // country through the intent.
        assertEquals("Japan", countries.getItemAtPosition(countries.getCheckedItemPosition()));
        for (int i = 0; i < countries.getCount(); i++) {
            if ("United States".equals(countries.getItemAtPosition(i))) {
                // Clicks every row labelled United States, passing the position as both position
                // and id.
                countries.performItemClick(null, i, i);
            }
        }
        assertTrue(list.isFinishing());
        // Passing the captured request intent lets receiveResult match the original request, so
        // the step gets the list's result as it would from the framework.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        assertEquals("United States", ((TextView) activity.findViewById(R.id.edit_country)).getText().toString());
        // Setting the text again fires the field's text listener, so the number is checked again,
        // now against the United States.
        number.setText("650-253-0000");
        assertTrue(activity.findViewById(R.id.register_phone_number_next).isEnabled());
    }

    @Test
    public void aNumberThatCouldNotBeVerifiedSaysSo() throws Exception {
        RegisterPhoneNumberActivity activity = open();
        ((EditText) activity.findViewById(R.id.input_phone_number)).setText("090-1234-5678");
        // With the server stopped, the phone number request fails.
        ApiServer.stop();
        activity.findViewById(R.id.register_phone_number_next).performClick();

        TextView error = activity.findViewById(R.id.phone_number_validation_error);
        RegisterSteps.waitFor(error::isShown);
        // The test compares against the string resource, so it does not depend on the wording.
        assertEquals(activity.getString(R.string.register_phone_number_error), error.getText().toString());
    }
}
