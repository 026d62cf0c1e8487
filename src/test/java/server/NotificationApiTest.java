/*
 * Walks one push observer through update, create, update, delete and delete again over JSON-RPC.
 * Each step's outcome is read from result.timestamp, which is zero when nothing was written and
 * positive when something was. The first update comes before create, so it must write nothing. The
 * second delete finds nothing left to remove.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The push-observer rules of the server stand-in: an observer is registered, its configuration
 * updated and deleted; an update of an observer never registered writes nothing.
 */
public class NotificationApiTest {

    private String token;

    @Before
    public void setUp() {
        // The handlers are registered before the server is started.
        NotificationApi.register();
        ApiServer.start();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private JsonObject rpc(String method, String params) throws Exception {
        return TestAccounts.rpc(token, method, params);
    }

    private static long timestamp(JsonObject reply) {
        return reply.getAsJsonObject("result").get("timestamp").getAsLong();
    }

    @Test
    public void observerIsRegisteredUpdatedAndDeleted() throws Exception {
        String me = ApiServer.addAccount("push@example.com", "pw", "Alice");
        token = ApiServer.store().issueToken(me).get("access_token").getAsString();
        // The same viewer, owner and observer_id pick out one observer in every call below.
        String who = "\"viewer_id\":\"" + me + "\",\"owner_id\":\"" + me + "\",\"observer_id\":\"dev-1\"";

        // No observer exists yet, so this update gives timestamp 0.
        assertEquals(0, timestamp(rpc("jp.oblato.pushnotify.observer.updateConfigurations",
                "{" + who + ",\"service_name\":\"fcm\",\"values\":{\"message\":\"0\"}}")));
        assertTrue(timestamp(rpc("jp.oblato.pushnotify.observer.create",
                "{" + who + ",\"service_name\":\"fcm\",\"token\":\"tok\"}")) > 0);
        assertTrue(timestamp(rpc("jp.oblato.pushnotify.observer.updateConfigurations",
                "{" + who + ",\"service_name\":\"fcm\",\"values\":{\"message\":\"0\"}}")) > 0);
        // The stored row is checked in the dumped table, not only through the timestamp.
        assertTrue(ApiServer.dump("pushnotify.observer").contains("\"message\":\"0\""));
        assertTrue(timestamp(rpc("jp.oblato.pushnotify.observer.delete",
                "{" + who + ",\"service_name\":\"fcm\"}")) > 0);
        // The observer is already gone, so this delete gives 0.
        assertEquals(0, timestamp(rpc("jp.oblato.pushnotify.observer.delete",
                "{" + who + ",\"service_name\":\"fcm\"}")));
    }
}
