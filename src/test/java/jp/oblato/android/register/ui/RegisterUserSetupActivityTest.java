package jp.oblato.android.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.R;
import jp.oblato.android.authenticator.MixiAuthenticatorActivity;
import jp.oblato.api.entity.MixiBeginRegistration;
import registration.UserBeginRegisterLoader;
import server.ApiServer;
import server.SignedInServer;

/**
 * The link of the confirmation mail opens the setup screen: the server accepts the link's invite key, and the
 * gender page then sends the chosen gender, the birthday page the date and the password page the password, after
 * which the server finishes the registration and the sign-in screen signs the new account in with its tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterUserSetupActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    private static JsonObject registration() {
        return JsonParser.parseString(ApiServer.dump("registration")).getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    public void verificationLinkLeadsThroughThePagesToTheSignIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The steps before the mail, as the email page leaves them: the register key in the preferences, the
        // confirmation mail "sent" (the server keeps its invite key).
        MixiBeginRegistration begun = RegisterSteps.begin();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("register_key", begun.getRegisterKey())
                .putString("account_email", "hanako@example.com").commit();
        new UserBeginRegisterLoader(app, new Bundle(), begun.getRegisterKey(), "hanako@example.com", 1).loadInBackground();
        String inviteKey = registration().get("invite_key").getAsString();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("oblato://email-verification?invite_key=" + inviteKey))
                .setClass(app, RegisterUserSetupActivity.class);
        RegisterUserSetupActivity activity = Robolectric.buildActivity(RegisterUserSetupActivity.class, link).setup().get();

        RegisterSteps.waitFor(() -> registration().get("email_verified").getAsBoolean());
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(page instanceof RegisterGenderFragment);

        page.requireView().findViewById(R.id.radioFemale).performClick();
        page.requireView().findViewById(R.id.next_button).performClick();
        RegisterSteps.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof RegisterBirthdayFragment);
        assertEquals("f", registration().get("gender").getAsString());

        activity.getSupportFragmentManager().findFragmentById(R.id.container).requireView()
                .findViewById(R.id.button_submit).performClick();
        RegisterSteps.waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof RegisterPasswordFragment);
        assertEquals("1980-01-01", registration().get("birthday").getAsString());
        View password = activity.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        ((EditText) password.findViewById(R.id.registerPasswdField)).setText("secret123");
        password.findViewById(R.id.registerPasswordNext).performClick();

        Intent signIn = RegisterSteps.nextStarted(activity);
        assertEquals(MixiAuthenticatorActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(2, signIn.getIntExtra("HsmnbdMUcLRyB3jfJ1nN", 0));
        assertEquals("hanako@example.com", signIn.getStringExtra("RcXazQFO4fRBjqHOulgK"));
        assertTrue(ApiServer.dump("person").contains("\"birthday\":\"1980-01-01\""));
    }
}
