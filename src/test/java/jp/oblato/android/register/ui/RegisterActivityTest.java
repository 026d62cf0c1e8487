package jp.oblato.android.register.ui;

import static jp.oblato.android.register.ui.RegisterSteps.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.R;
import server.ApiServer;
import server.SignedInServer;

/**
 * The paged registration as its entry screen starts it: the registration begins on the server and the method
 * page shows; starting by email leads to the nickname page, and the accepted nickname is held by the server's
 * registration while the phone number page follows.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    static Fragment page(RegisterActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void registrationBeginsAndTheNicknameIsSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

        waitFor(() -> page(activity) instanceof RegisterMethodSelectionFragment);
        JsonArray registrations = JsonParser.parseString(ApiServer.dump("registration")).getAsJsonArray();
        assertEquals(1, registrations.size());

        page(activity).requireView().findViewById(R.id.start_button).performClick();
        waitFor(() -> page(activity) instanceof RegisterNicknameFragment);

        EditText nickname = page(activity).requireView().findViewById(R.id.input_nickname);
        nickname.setText("Hanako");
        page(activity).requireView().findViewById(R.id.nickname_next_button).performClick();
        waitFor(() -> page(activity) instanceof RegisterPhoneNumberFragment);

        registrations = JsonParser.parseString(ApiServer.dump("registration")).getAsJsonArray();
        assertEquals("Hanako", registrations.get(0).getAsJsonObject().get("nickname").getAsString());
    }
}
