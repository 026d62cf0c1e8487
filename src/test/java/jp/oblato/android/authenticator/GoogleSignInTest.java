/*
 * The test asks the authenticator's addAccount for the sign-in intent, as the account manager
 * would, and builds the sign-in activity from it. It taps the Google button, answers the account
 * picker's result with the seed email, then idles the main looper every 25 ms, for up to 60 s,
 * until the activity finishes. It then checks that exactly one account of the type exists under
 * the seed email. It also checks that the member profile id matches the seed person's id.
 */
package jp.oblato.android.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.inject.RoboInjectors;
import app.myself.MyselfProvider;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * The sign-in screen's Google button, which reads its label: the worker asks for a Google account with the account
 * picker, then for the account's Google token (the sign-in stand-in hands one naming the account), which the token
 * endpoint's external_service grant takes for the member of that address: the account is created and the member
 * fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    @Test
    public void googleButtonSignsInThePickedAccount() throws Exception {
        MixiSession app = ApplicationProvider.getApplicationContext();
        TestAccounts.bindTokenService(app);
        // Called with no response and no options. The reply carries the sign-in screen's intent
        // under KEY_INTENT.
        Bundle reply = RoboInjectors.getScopedInjector(app).getInstance(AccountAuthenticator.class)
                .addAccount(null, "jp.oblato.authenticator.MixiAccountType", "mixiOAuth2AuthToken", null, null);
        Intent signIn = reply.getParcelable(AccountManager.KEY_INTENT);
        MixiAuthenticatorActivity activity = Robolectric.buildActivity(MixiAuthenticatorActivity.class, signIn).setup().get();

        ViewGroup button = activity.findViewById(R.id.button_login_google_plus);
        // The button's first child holds its label text.
        assertEquals("Sign in with Google", ((TextView) button.getChildAt(0)).getText().toString());
        button.performClick();
        ShadowLooper.idleMainLooper();
        // The account picker is recorded as an activity started for a result.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        // Hands the picker's result back to the activity, naming the seed email as the chosen
        // account.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ApiServer.SEED_EMAIL));

        // The token fetch and the sign-in finish off the test's thread, so the loop keeps running
        // main-looper tasks until the activity is finishing.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !activity.isFinishing(); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(activity.isFinishing());
        Account[] accounts = AccountManager.get(activity).getAccountsByType("jp.oblato.authenticator.MixiAccountType");
        // Exactly one account of the type, so the sign-in added no duplicate.
        assertEquals(1, accounts.length);
        assertEquals(ApiServer.SEED_EMAIL, accounts[0].name);
        // The member fetched after sign-in must be the seed person, matched by id.
        assertEquals(ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD),
                RoboInjectors.getInjector(app).getInstance(MyselfProvider.class).getProfile().getId());
    }
}
