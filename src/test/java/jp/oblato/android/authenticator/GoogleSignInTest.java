package jp.oblato.android.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.inject.RoboInjectors;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import server.SignedInServer;

/**
 * The sign-in screen's Google button: the worker asks for a Google account with the account picker, then for the
 * account's Google token (play-services-auth). Without Google Play services on the device the token cannot be had,
 * so the worker closes and the screen shows the error, with no account created.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    @Test
    public void googleButtonPicksAnAccountAndShowsTheTokenError() throws Exception {
        MixiSession app = ApplicationProvider.getApplicationContext();
        Bundle reply = RoboInjectors.getScopedInjector(app).getInstance(AccountAuthenticator.class)
                .addAccount(null, "jp.oblato.authenticator.MixiAccountType", "mixiOAuth2AuthToken", null, null);
        Intent signIn = reply.getParcelable(AccountManager.KEY_INTENT);
        MixiAuthenticatorActivity activity = Robolectric.buildActivity(MixiAuthenticatorActivity.class, signIn).setup().get();

        activity.findViewById(R.id.button_login_google_plus).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "hanako@gmail.example"));

        String worker = "jp.oblato.android.authenticator.MixiAuthenticatorActivity.FRAGMENT_TAG_WORKER";
        for (int i = 0; i < 120 && activity.getSupportFragmentManager().findFragmentByTag(worker) != null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(error);
        assertEquals(activity.getString(R.string.dialog_unknown_error_message),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, AccountManager.get(activity).getAccountsByType("jp.oblato.authenticator.MixiAccountType").length);
    }
}
