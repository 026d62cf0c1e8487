package server;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.inject.RoboInjectors;
import app.myself.MyselfProvider;
import jp.oblato.android.MixiSession;
import jp.oblato.android.authenticator.OAuthAttributesStore;
import jp.oblato.android.push.GcmRegistrationIntentService;
import jp.oblato.oauth.OAuthAttributes;
import jp.oblato.oauth.OAuthTokenManagerService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Signs the app in as the sign-in screen leaves it, with a token the running server stand-in issued for its seed
 * account: the stored tokens, the account, the session's current account and the bound token service.
 */
public final class TestAccounts {

    private TestAccounts() {
    }

    /** Returns the access token the app now sends. ApiServer must be started. */
    public static String signIn(MixiSession session) {
        return signIn(session, ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
    }

    /** The same for another account of the server stand-in. */
    public static String signIn(MixiSession session, String email, String password) {
        // The session's start-up task loads the accounts on a background thread and drops an account it finds
        // unsigned: the sign-in comes after it, as after the app's start on a device.
        session.awaitAppReady();
        String me = ApiServer.personIdOf(email, password);
        JsonObject token = ApiServer.store().issueToken(me);
        OAuthAttributesStore.setAccountName(session, email);
        OAuthAttributesStore.saveAttributes(session, new OAuthAttributes(token.get("access_token").getAsString(),
                token.get("refresh_token").getAsString(), token.get("expires_in").getAsInt()));
        Account account = new Account(email, "jp.oblato.authenticator.MixiAccountType");
        AccountManager.get(session).addAccountExplicitly(account, null, null);
        session.setAccount(account);
        bindTokenService(session);
        // The login worker then fetches the signed-in person, whom the screens read as "myself".
        try {
            RoboInjectors.getInjector(session).getInstance(MyselfProvider.class).refreshProfile();
        } catch (Exception e) {
            // Without a server, as after a failed fetch at login, "myself" stays unknown.
        }
        return token.get("access_token").getAsString();
    }

    /** The access token another member's app sends; the app stays signed in as it is. */
    public static String tokenOf(String email, String password) {
        return ApiServer.store().issueToken(ApiServer.personIdOf(email, password)).get("access_token").getAsString();
    }

    /** Posts one JSON-RPC call to the running server stand-in with the given bearer token; returns the reply. */
    public static JsonObject rpc(String token, String method, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.baseUrl() + "/2/json-rpc").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "OAuth " + token);
        c.setRequestProperty("Content-Type", "application/json-rpc");
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"" + method + "\",\"params\":" + params + "}")
                .getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return ApiServer.parseLenient(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Runs the push registration that the app started (passing over the other services), as the system runs it. */
    public static void runPushRegistration(Application app) {
        Intent registration = shadowOf(app).getNextStartedService();
        while (registration.getComponent() == null
                || !GcmRegistrationIntentService.class.getName().equals(registration.getComponent().getClassName())) {
            registration = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildIntentService(GcmRegistrationIntentService.class, registration).create().handleIntent();
        ShadowLooper.idleMainLooper();
    }

    /** bindService reaches the token service as on a device, also from calls made on the main thread. */
    public static void bindTokenService(MixiSession session) {
        shadowOf(session).setBindServiceCallsOnServiceConnectedDirectly(true);
        shadowOf(session).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(session).setComponentNameAndServiceForBindService(new ComponentName(session, OAuthTokenManagerService.class),
                Robolectric.setupService(OAuthTokenManagerService.class).onBind(new Intent()));
    }
}
