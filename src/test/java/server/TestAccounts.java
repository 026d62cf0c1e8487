package server;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Intent;

import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;

import app.inject.RoboInjectors;
import app.myself.MyselfProvider;
import jp.oblato.android.MixiSession;
import jp.oblato.android.authenticator.OAuthAttributesStore;
import jp.oblato.oauth.OAuthAttributes;
import jp.oblato.oauth.OAuthTokenManagerService;

import org.robolectric.Robolectric;

/**
 * Signs the app in as the sign-in screen leaves it, with a token the running server stand-in issued for its seed
 * account: the stored tokens, the account, the session's current account and the bound token service.
 */
public final class TestAccounts {

    private TestAccounts() {
    }

    /** Returns the access token the app now sends. ApiServer must be started. */
    public static String signIn(MixiSession session) {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        JsonObject token = ApiServer.store().issueToken(me);
        OAuthAttributesStore.setAccountName(session, ApiServer.SEED_EMAIL);
        OAuthAttributesStore.saveAttributes(session, new OAuthAttributes(token.get("access_token").getAsString(),
                token.get("refresh_token").getAsString(), token.get("expires_in").getAsInt()));
        Account account = new Account(ApiServer.SEED_EMAIL, "jp.oblato.authenticator.MixiAccountType");
        AccountManager.get(session).addAccountExplicitly(account, null, null);
        session.setAccount(account);
        bindTokenService(session);
        // The login worker then fetches the signed-in person, whom the screens read as "myself".
        try {
            RoboInjectors.getInjector(session).getInstance(MyselfProvider.class).fetchPerson();
        } catch (Exception e) {
            // Without a server, as after a failed fetch at login, "myself" stays unknown.
        }
        return token.get("access_token").getAsString();
    }

    /** bindService reaches the token service as on a device, also from calls made on the main thread. */
    public static void bindTokenService(MixiSession session) {
        shadowOf(session).setBindServiceCallsOnServiceConnectedDirectly(true);
        shadowOf(session).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(session).setComponentNameAndServiceForBindService(new ComponentName(session, OAuthTokenManagerService.class),
                Robolectric.setupService(OAuthTokenManagerService.class).onBind(new Intent()));
    }
}
