/*
 * Looks up the signed-in seed user's id, adds a second person and builds a footprint request that
 * targets that person. The request reaches UpdateFootprintService as an extra under its full-name
 * key, and the service is driven through create, handleIntent and destroy. The visitor dump must
 * then pair the target as owner_id with the seed user as user_id.
 */
package jp.oblato.android.service;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.api.client.MixiFootprintApiClient;
import server.ApiServer;
import server.SignedInServer;

/**
 * Viewing a member leaves a footprint: the service sends the request it is handed, and the server then lists the
 * viewer as a visitor of that member.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFootprintServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void footprintIsLeftOnTheViewedMember() {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob");
        MixiFootprintApiClient.PostFootprintRequest.Builder builder = new MixiFootprintApiClient.PostFootprintRequest.Builder();
        builder.setTargetMemberId(bob);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateFootprintService.class)
                .putExtra("jp.oblato.android.service.UpdateFootprintService.EXTRA_REQUEST_ENTITY", builder.build());
        // The handleIntent step of buildIntentService delivers the intent to the handler on the
        // test thread, so the post has finished before the dump is read.
        Robolectric.buildIntentService(UpdateFootprintService.class, intent).create().handleIntent().destroy();

        String visitors = ApiServer.dump("visitor");
        assertTrue(visitors, visitors.contains("\"owner_id\":\"" + bob + "\"") && visitors.contains("\"user_id\":\"" + me + "\""));
    }
}
