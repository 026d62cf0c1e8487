/*
 * Walks the paged registration inside one RegisterActivity, reading the current page through
 * page() each time. After each click, waitFor polls until the expected fragment class has replaced
 * the old one. The server's registration records, read as JSON through ApiServer.dump, confirm
 * what each step stored, and the PIN is taken from there. The test runs with native graphics on a
 * fixed 320x640 dp screen, so the error text's real width and position can be measured.
 */
package jp.oblato.android.register.ui;

import static jp.oblato.android.register.ui.RegisterSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jp.oblato.android.R;
import me.philio.pinentry.PinEntryView;
import server.ApiServer;
import server.SignedInServer;

/**
 * The paged registration as its entry screen starts it: the registration begins on the server and the method
 * page shows; starting by email leads to the nickname page, and the accepted nickname is held by the server's
 * registration while the phone number page follows; the number, the PIN "sent" to it and the address follow
 * page by page up to the page that waits for the confirmation mail (a wrong address says what is wrong).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    /**
     * Looked up again on every call because each step swaps the fragment in R.id.container; an
     * earlier result would be a page no longer shown.
     */
    static Fragment page(RegisterActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void registrationRunsUpToTheConfirmationMail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

        // Opening the activity alone must have begun exactly one registration on the server.
        waitFor(() -> page(activity) instanceof RegisterMethodSelectionFragment);
        JsonArray registrations = JsonParser.parseString(ApiServer.dump("registration")).getAsJsonArray();
        assertEquals(1, registrations.size());

        page(activity).requireView().findViewById(R.id.start_button).performClick();
        // Start on the method page leads to the nickname page, which appears only after waitFor
        // sees it in the container.
        waitFor(() -> page(activity) instanceof RegisterNicknameFragment);

        EditText nickname = page(activity).requireView().findViewById(R.id.input_nickname);
        nickname.setText("Hanako");
        page(activity).requireView().findViewById(R.id.nickname_next_button).performClick();
        waitFor(() -> page(activity) instanceof RegisterPhoneNumberFragment);

        registrations = JsonParser.parseString(ApiServer.dump("registration")).getAsJsonArray();
        // The nickname must be stored on the first and only registration by the time the phone
        // page has appeared.
        assertEquals("Hanako", registrations.get(0).getAsJsonObject().get("nickname").getAsString());

        ((EditText) page(activity).requireView().findViewById(R.id.input_phone_number)).setText("090-1234-5678");
        page(activity).requireView().findViewById(R.id.register_phone_number_next).performClick();
        waitFor(() -> page(activity) instanceof RegisterSmsPinCodeFragment);
        // This is the PIN the server generated for the registration; entering it stands in for
        // reading the SMS.
        String pin = JsonParser.parseString(ApiServer.dump("registration")).getAsJsonArray().get(0).getAsJsonObject()
                .get("pin_code").getAsString();
        ((PinEntryView) page(activity).requireView().findViewById(R.id.pin_entry)).setText(pin);
        page(activity).requireView().findViewById(R.id.button_submit).performClick();
        waitFor(() -> page(activity) instanceof RegisterEmailFragment);

        ((EditText) page(activity).requireView().findViewById(R.id.email)).setText("hanako@example");
        // Idles the main looper so the address check triggered by the text change has run before
        // the button and error are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        TextView error = page(activity).requireView().findViewById(R.id.error_text);
        assertFalse(page(activity).requireView().findViewById(R.id.button_submit).isEnabled());
        // The error must really be laid out: shown, wider than zero, and with its right edge
        // inside the root view's width, so it is not cut off on the 320 dp screen.
        assertTrue(error.isShown() && error.getWidth() > 0 && error.getRight() <= error.getRootView().getWidth());
        // "hanako@example" has no dot after the @, and it is refused with this text while submit
        // stays off.
        assertEquals("Enter a valid email address.", error.getText().toString());
        ((EditText) page(activity).requireView().findViewById(R.id.email)).setText("hanako@example.com");
        page(activity).requireView().findViewById(R.id.button_submit).performClick();
        waitFor(() -> page(activity) instanceof ConfirmEmailFragment);
        // The confirmation page shows the address it was given, and the server's registration
        // holds the same one.
        assertEquals("hanako@example.com",
                ((TextView) page(activity).requireView().findViewById(R.id.email)).getText().toString());
        assertTrue(ApiServer.dump("registration").contains("\"email\":\"hanako@example.com\""));
    }
}
