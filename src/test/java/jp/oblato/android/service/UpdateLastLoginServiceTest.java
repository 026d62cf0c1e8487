package jp.oblato.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import server.SignedInServer;

/**
 * The last-login report: the service's worker thread handles its start intent and the server then holds a
 * last-login record of the signed-in user; so it does when WorkManager runs the last-login worker.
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

    @Test
    public void workerReportsTheLastLoginToTheServer() {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        // What WorkManager hands the worker it runs.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);

        ListenableWorker.Result result = new UpdateLastLoginWorker(RuntimeEnvironment.getApplication(), parameters)
                .doWork();

        assertEquals(ListenableWorker.Result.success(), result);
        assertTrue(ApiServer.dump("lastlogin"), ApiServer.dump("lastlogin").contains("\"user_id\":\"" + me + "\""));
    }
}
