package jp.oblato.android.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * AccountManager.addAccount as the system runs it through the authenticator service: it binds the service by its
 * intent, asks the bound authenticator for the account, starts the sign-in screen it answers with, and gets the
 * new account back on its response once the user has signed in. Asked for a token, it answers the signed-in
 * account's token for the refresh token type and refuses other types.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiAuthenticationServiceTest {

    private static final String TYPE = "jp.oblato.authenticator.MixiAccountType";

    @Rule
    public final SignedInServer server = SignedInServer.started();

    private final List<Bundle> results = new ArrayList<>();

    private IAccountAuthenticator bind() {
        // the account manager holds this permission when it calls an authenticator
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
        return IAccountAuthenticator.Stub.asInterface(Robolectric.setupService(MixiAuthenticationService.class)
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
    }

    private final IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
        @Override
        public void onResult(Bundle value) {
            results.add(value);
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            Bundle error = new Bundle();
            error.putInt(AccountManager.KEY_ERROR_CODE, errorCode);
            results.add(error);
        }
    };

    @Test
    public void addAccountThroughTheBoundAuthenticatorSignsIn() throws Exception {
        IAccountAuthenticator authenticator = bind();
        authenticator.addAccount(response, TYPE, "mixiOAuth2AuthToken", null, new Bundle());
        assertEquals(1, results.size());
        Intent signIn = results.get(0).getParcelable(AccountManager.KEY_INTENT);
        assertNotNull(signIn);

        MixiAuthenticatorActivity activity = Robolectric.buildActivity(MixiAuthenticatorActivity.class, signIn).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(ApiServer.SEED_EMAIL);
        ((EditText) activity.findViewById(R.id.password)).setText(ApiServer.SEED_PASSWORD);
        activity.findViewById(R.id.button_login).performClick();
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && results.size() < 2; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        assertEquals(2, results.size());
        assertEquals(ApiServer.SEED_EMAIL, results.get(1).getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(TYPE, results.get(1).getString(AccountManager.KEY_ACCOUNT_TYPE));
        assertTrue(activity.isFinishing());
        assertEquals(1, AccountManager.get(activity).getAccountsByType(TYPE).length);
    }

    /** Another app of the same signature asks for the refresh token type: it gets the signed-in account's token. */
    @Test
    public void getAuthTokenAnswersTheSignedInAccountsToken() throws Exception {
        String token = TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
        Bundle options = new Bundle();
        options.putInt("callerUid", RuntimeEnvironment.getApplication().getApplicationInfo().uid);
        Account account = new Account(ApiServer.SEED_EMAIL, TYPE);
        IAccountAuthenticator authenticator = bind();
        authenticator.getAuthToken(response, account, "jp.oblato.android.authenticator.token.refresh", options);
        authenticator.getAuthToken(response, account, "other", options);

        assertEquals(token, results.get(0).getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, results.get(1).getInt(AccountManager.KEY_ERROR_CODE));
    }
}
