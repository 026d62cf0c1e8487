package jp.oblato.android.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.R;
import jp.oblato.android.app.register.MixiWelcomeActivity;
import jp.oblato.android.authenticator.MixiAuthenticatorActivity;
import jp.oblato.api.entity.MixiBeginRegistration;
import registration.UserBeginRegisterLoader;
import server.ApiServer;
import server.SignedInServer;

/**
 * The password step as the birthday step opens it, for a registration whose e-mail address the server holds: the
 * password finishes the registration, the server creates the account and the sign-in screen opens with its token,
 * signs the account in and hands back to the step, which opens the welcome screen;
 * an address that already has an account with this password signs in with the password instead; for a registration
 * the server no longer knows the error screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPasswordActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    private RegisterPasswordActivity step;

    /** The step for a registration of this address, after the password was entered and sent. */
    private Intent signInAfter(String email, String password) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MixiBeginRegistration begun = RegisterSteps.begin();
        new UserBeginRegisterLoader(app, new Bundle(), begun.getRegisterKey(), email, 1).loadInBackground();
        Bundle session = RegisterSteps.session(begun);
        session.putString("KEY_EMAIL", email);
        Intent intent = new Intent(app, RegisterPasswordActivity.class)
                .putExtra("jp.oblato.android.register.ui.RegisterPasswordActivity.EXTRA_REGISTRATION", session);
        RegisterPasswordActivity activity = Robolectric.buildActivity(RegisterPasswordActivity.class, intent).setup().get();

        step = activity;
        ((EditText) activity.findViewById(R.id.registerPasswdField)).setText(password);
        activity.findViewById(R.id.registerPasswordNext).performClick();
        Intent started = RegisterSteps.nextStarted(activity);
        assertEquals(MixiAuthenticatorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(email, started.getStringExtra("RcXazQFO4fRBjqHOulgK"));
        return started;
    }

    @Test
    public void thePasswordCreatesTheAccountAndSignsIn() throws Exception {
        Intent signIn = signInAfter("hanako@example.com", "secret12");
        assertEquals(2, signIn.getIntExtra("HsmnbdMUcLRyB3jfJ1nN", 0));
        assertNotNull(signIn.getParcelableExtra("r1eKLexteG6J42HV4TlA"));
        assertNotNull(ApiServer.personIdOf("hanako@example.com", "secret12"));

        MixiAuthenticatorActivity signInScreen = Robolectric.buildActivity(MixiAuthenticatorActivity.class, signIn)
                .setup().get();
        RegisterSteps.waitFor(signInScreen::isFinishing);
        assertEquals(1, AccountManager.get(signInScreen).getAccountsByType("jp.oblato.authenticator.MixiAccountType").length);
        shadowOf(step).receiveResult(signIn, shadowOf(signInScreen).getResultCode(), shadowOf(signInScreen).getResultIntent());
        assertEquals(MixiWelcomeActivity.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountWithThisPasswordSignsInWithIt() throws Exception {
        Intent signIn = signInAfter(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        assertEquals(1, signIn.getIntExtra("HsmnbdMUcLRyB3jfJ1nN", 0));
        assertEquals(ApiServer.SEED_PASSWORD, signIn.getStringExtra("HtApddlsSzn32LguvVxq"));
    }

    @Test
    public void anUnknownRegistrationOpensTheErrorScreen() throws Exception {
        Bundle session = RegisterSteps.session(new MixiBeginRegistration("expired", null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterPasswordActivity.class)
                .putExtra("jp.oblato.android.register.ui.RegisterPasswordActivity.EXTRA_REGISTRATION", session);
        RegisterPasswordActivity activity = Robolectric.buildActivity(RegisterPasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.registerPasswdField)).setText("secret12");
        activity.findViewById(R.id.registerPasswordNext).performClick();
        assertEquals(RegisterVerificationErrorActivity.class.getName(),
                RegisterSteps.nextStarted(activity).getComponent().getClassName());
    }
}
