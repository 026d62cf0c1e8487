package jp.oblato.android.service;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import server.SignedInServer;

/**
 * The last-login report: the service's worker thread handles its start intent and the server then holds a
 * last-login record of the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateLastLoginServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void reportsTheLastLoginToTheServer() {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateLastLoginService.class);
        UpdateLastLoginService service = Robolectric.buildService(UpdateLastLoginService.class, intent).create().get();

        // What IntentService's worker thread calls for the start intent.
        service.onHandleIntent(intent);

        assertTrue(ApiServer.dump("lastlogin"), ApiServer.dump("lastlogin").contains("\"user_id\":\"" + me + "\""));
    }
}
