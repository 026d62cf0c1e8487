package jp.oblato.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SyncResult;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import jp.oblato.android.MixiSession;
import jp.oblato.android.authenticator.OAuthAttributesStore;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.sync.VisitorCountSyncAdapter;
import jp.oblato.oauth.OAuthAttributes;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * The OAuth-signed API client when the stored access token is no longer taken (expired on the server): the call
 * is refused with expired_token, the token service refreshes the token with the refresh token, and the call is
 * sent again and answered. Here the call is the visitor count sync, as the system's sync runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @Rule
    public final SignedInServer server = SignedInServer.started();

    @Test
    public void expiredAccessTokenIsRefreshedAndTheCallAnswered() throws Exception {
        MixiSession session = (MixiSession) RuntimeEnvironment.getApplication();
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        // Hanako opened the user's profile
        ApiServer.addEntity("visitor", "{\"owner_id\":\"" + me + "\",\"user_id\":\"" + ApiServer.addPerson("Hanako")
                + "\"}");
        JsonObject token = passwordGrant();
        OAuthAttributesStore.setAccountName(session, ApiServer.SEED_EMAIL);
        OAuthAttributesStore.saveAttributes(session, new OAuthAttributes("expired0token",
                token.get("refresh_token").getAsString(), 3600));
        Account account = new Account(ApiServer.SEED_EMAIL, "jp.oblato.authenticator.MixiAccountType");
        AccountManager.get(session).addAccountExplicitly(account, null, null);
        session.setAccount(account);
        TestAccounts.bindTokenService(session);
        // The device has been up a while, as a phone is: the token service refreshes at most every 5 s of uptime.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));

        SyncResult result = new SyncResult();
        new VisitorCountSyncAdapter(session, true).onPerformSync(account, new Bundle(), "authority", null, result);

        assertEquals(0, result.stats.numAuthExceptions);
        assertEquals(0, result.stats.numIoExceptions);
        assertEquals(1, MixiPreferenceFiles.VISITOR_MAILBOX_STATUS_NOTIFICATION.getPreferences(session)
                .getInt("visitorCountUnread", 0));
        assertNotEquals("expired0token", OAuthAttributesStore.getOAuthAttributes(session).getAccessToken());
    }

    private JsonObject passwordGrant() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiServer.baseUrl() + "/2/token").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("grant_type=password&username=" + ApiServer.SEED_EMAIL.replace("@", "%40") + "&password="
                    + ApiServer.SEED_PASSWORD).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
