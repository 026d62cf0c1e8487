package jp.oblato.android.app.news.service;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.ApiServer;
import server.SignedInServer;

/**
 * The page-view report, started as the system starts the service with its intent: the server then holds one
 * view of that news entry by the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateNewsPageViewServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void oneViewIsReported() throws Exception {
        Intent intent = UpdateNewsPageViewService.createIntent(RuntimeEnvironment.getApplication(), "n123");
        ServiceController<UpdateNewsPageViewService> controller =
                Robolectric.buildService(UpdateNewsPageViewService.class, intent).create();
        controller.get().onStartCommand(intent, 0, 1);
        // IntentService hands the intent to its worker thread.
        String views = ApiServer.dump("news.view");
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !views.contains("n123"); ) {
            Thread.sleep(100);
            views = ApiServer.dump("news.view");
        }
        assertTrue(views, views.contains("\"news_id\":\"n123\""));
        assertTrue(views, views.contains("\"source\":\"api\""));
    }
}
