/*
 * Opens RegisterMethodSelectionActivity and waits until the key of the registration it began
 * appears in default preferences. It then checks that key against the id of the first registration
 * the server holds. Last it clicks Start and unpacks the started intent's session bundle,
 * expecting the same key in the parcelled MixiBeginRegistration.
 */
package jp.oblato.android.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.google.gson.JsonParser;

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
 * The first registration screen begins a registration on the server and keeps its key; Start then opens the
 * nickname step with that registration in its session.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterMethodSelectionActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    @Test
    public void startOpensTheNicknameStepWithTheBegunRegistration() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterMethodSelectionActivity.class);
        RegisterMethodSelectionActivity activity = Robolectric.buildActivity(RegisterMethodSelectionActivity.class, intent)
                .setup().get();

        // The key is saved some time after setup returns, so the test polls the preference instead
        // of reading it once.
        RegisterSteps.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("register_key", null) != null);
        String key = PreferenceManager.getDefaultSharedPreferences(activity).getString("register_key", null);
        // The kept key must be the id of the registration the server created, so later steps
        // address that same record.
        assertEquals(key, JsonParser.parseString(ApiServer.dump("registration")).getAsJsonArray()
                .get(0).getAsJsonObject().get("id").getAsString());

        activity.findViewById(R.id.start_button).performClick();
        // Start opens the next screen directly, so its intent is there right after the click with
        // no waiting.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(RegisterNicknameActivity.class.getName(), next.getComponent().getClassName());
        Bundle session = next.getBundleExtra("jp.oblato.android.register.ui.RegisterNicknameActivity.EXTRA_REGISTRATION_SESSION");
        // The session must carry the begun registration itself under KEY_BEGIN_REGISTRATION, and
        // its register key must be the one kept in preferences.
        assertEquals(key, ((MixiBeginRegistration) session.getParcelable(RegisterNicknameActivity.KEY_BEGIN_REGISTRATION))
                .getRegisterKey());
    }
}
