package jp.oblato.android.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.inject.RoboInjectors;
import app.myself.MyselfProvider;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.logoff.MixiLogoffTopActivity;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * Sign-in as the system runs it: the authenticator answers AccountManager.addAccount with the sign-in screen, the
 * user enters an id and password, the token comes from the server stand-in and the account is created.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordSignInTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    private ActivityController<MixiAuthenticatorActivity> openSignIn() {
        MixiSession app = ApplicationProvider.getApplicationContext();
        AccountAuthenticator authenticator = RoboInjectors.getScopedInjector(app).getInstance(AccountAuthenticator.class);
        Bundle reply = authenticator.addAccount(null, "jp.oblato.authenticator.MixiAccountType", "mixiOAuth2AuthToken", null, null);
        Intent intent = reply.getParcelable(AccountManager.KEY_INTENT);
        assertNotNull(intent);
        return Robolectric.buildActivity(MixiAuthenticatorActivity.class, intent).setup();
    }

    private static void signIn(MixiAuthenticatorActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
    }

    /** Runs the main looper until the condition holds (the login loader works on a background thread). */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !done.getAsBoolean(); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.shadowMainLooper().idle();
    }

    /** As a new user: the signed-out top first loads the app's own token into the token service. */
    @Test
    public void passwordSignInCreatesTheAccount() throws Exception {
        MixiSession app = ApplicationProvider.getApplicationContext();
        TestAccounts.bindTokenService(app);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class);
        Intent top = shadowOf(Robolectric.buildActivity(HomeActivity.class, launcher).setup().get()).getNextStartedActivity();
        MixiLogoffTopActivity topActivity = Robolectric.buildActivity(MixiLogoffTopActivity.class, top).setup().get();
        idleUntil(() -> topActivity.findViewById(R.id.button_back).isEnabled());

        ActivityController<MixiAuthenticatorActivity> controller = openSignIn();
        MixiAuthenticatorActivity activity = controller.get();
        // the two fields say what each takes
        assertEquals("Email address|Password", ((EditText) activity.findViewById(R.id.email)).getHint() + "|"
                + ((EditText) activity.findViewById(R.id.password)).getHint());
        signIn(activity, ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        Account[] accounts = AccountManager.get(activity).getAccountsByType("jp.oblato.authenticator.MixiAccountType");
        assertEquals(1, accounts.length);
        assertEquals(ApiServer.SEED_EMAIL, accounts[0].name);
        assertNotNull(OAuthAttributesStore.getOAuthAttributes(activity).getAccessToken());
        assertEquals(ApiServer.SEED_EMAIL, OAuthAttributesStore.getAccountName(activity));
        // the member is fetched with the new token, as the drawer then shows it
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        assertEquals(me, RoboInjectors.getInjector(app).getInstance(MyselfProvider.class).getProfile().getId());
        // and the device registers for push: the server then holds the member's observer
        TestAccounts.runPushRegistration(app);
        assertTrue(ApiServer.dump("pushnotify.observer").contains("\"owner_id\":\"" + me + "\""));
    }

    /** A saved password, as the credential manager hands it back, fills the form and signs in. */
    @Test
    public void savedPasswordFillsTheFormAndSignsIn() throws Exception {
        MixiAuthenticatorActivity activity = openSignIn().get();
        new CredentialRetrieveCallback(activity).onResult(new GetCredentialResponse(
                new PasswordCredential(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD)));
        idleUntil(activity::isFinishing);

        assertEquals(ApiServer.SEED_EMAIL, ((EditText) activity.findViewById(R.id.email)).getText().toString());
        assertTrue(activity.isFinishing());
        assertEquals(1, AccountManager.get(activity).getAccountsByType("jp.oblato.authenticator.MixiAccountType").length);
    }

    @Test
    public void wrongPasswordCreatesNoAccount() throws Exception {
        ActivityController<MixiAuthenticatorActivity> controller = openSignIn();
        MixiAuthenticatorActivity activity = controller.get();
        signIn(activity, ApiServer.SEED_EMAIL, "wrong-password");
        // the refused grant ends in an error dialog; give the loader time to finish
        long t0 = System.nanoTime();
        idleUntil(() -> System.nanoTime() - t0 > 3e9);

        assertEquals(0, AccountManager.get(activity).getAccountsByType("jp.oblato.authenticator.MixiAccountType").length);
        assertNull(OAuthAttributesStore.getOAuthAttributes(activity));
        assertTrue(!activity.isFinishing());
    }
}
