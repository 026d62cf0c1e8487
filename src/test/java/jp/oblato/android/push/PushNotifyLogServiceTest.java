package jp.oblato.android.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import server.SignedInServer;

/**
 * A notification opened from the bar: the log service handles the "Open" intent the notification carried, and the
 * server then holds an open log of that push. {@link #opensLogged} runs the service as the system would for the screens
 * that notifications open.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotifyLogServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void openedPushIsLogged() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushNotifyLogService.class)
                .putExtra("action", PushNotifyLogService.LogMethod.Open.name())
                .putExtra("event", "comment")
                .putExtra("push_id", "push-7")
                .putExtra("resource_id", "diary/1");
        PushNotifyLogService service = Robolectric.buildService(PushNotifyLogService.class, intent).create().get();

        // What IntentService's worker thread calls for the start intent.
        service.onHandleIntent(intent);

        String logs = ApiServer.dump("pushnotify.log");
        assertTrue(logs, logs.contains("\"method\":\"open\""));
        assertTrue(logs, logs.contains("push-7"));
    }

    /**
     * Runs the log service on each push log the app asked for so far, as the system would; returns how many open logs
     * of the push the server then holds.
     */
    static int opensLogged(String pushId) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null
                    && PushNotifyLogService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(PushNotifyLogService.class, started).create().get().onHandleIntent(started);
            }
        }
        int opens = 0;
        for (JsonElement log : JsonParser.parseString(ApiServer.dump("pushnotify.log")).getAsJsonArray()) {
            if (log.toString().contains("\"method\":\"open\"") && log.toString().contains("\"" + pushId + "\"")) {
                opens++;
            }
        }
        return opens;
    }
}
