package jp.oblato.android.app.message.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;
import messagequeue.MessageQueueDb;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * A message to an existing thread, started as the talk screen's PendingMessageManager starts the service: the
 * server then holds the message in the thread, and the queued request is marked sent (state 3).
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Before
    public void setUp() throws Exception {
        // LocalBroadcastManager is one per process: start with a fresh one, as a new process would. A talk screen
        // an earlier test left open on a thread with the same id would otherwise take the send-complete broadcast
        // and delete the queued row, as an open talk screen does.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void sendsToTheThreadAndMarksTheQueuedRequestSent() throws Exception {
        String bob = ApiServer.addAccount("bob@example.com", "pw", "Bob");
        String thread = TestAccounts.rpc(server.token, "jp.oblato.message.send",
                "{\"to_id\":\"" + bob + "\",\"body\":\"hi\"}").getAsJsonObject("result").get("thread_id").getAsString();

        MixiPreMessageV2.RequestContainer container = new MixiPreMessageV2.RequestContainer();
        container.createAt = System.currentTimeMillis();
        container.threadId = thread;
        container.body = "on my way";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageService.class)
                .putExtra("request_id", "req-1").putExtra("thread_id", thread).putExtra("request_container", container);
        Robolectric.buildService(SendMessageService.class, intent).create().startCommand(0, 1);

        int state = 0;
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && state != 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            try (Cursor c = MessageQueueDb.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                    .rawQuery("SELECT state FROM queue WHERE request_id=?", new String[]{"req-1"})) {
                state = c.moveToFirst() ? c.getInt(0) : 0;
            }
        }

        assertEquals(3, state);
        JsonArray messages = TestAccounts.rpc(server.token, "jp.oblato.message.findMessages",
                "{\"thread_id\":\"" + thread + "\"}").getAsJsonObject("result").getAsJsonArray("messages");
        assertEquals(2, messages.size());
        assertTrue(messages.toString().contains("on my way"));
    }
}
