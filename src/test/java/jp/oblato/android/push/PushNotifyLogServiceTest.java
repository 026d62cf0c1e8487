package jp.oblato.android.push;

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
 * A notification opened from the bar: the log service handles the "Open" intent the notification carried, and the
 * server then holds an open log of that push.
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
}
