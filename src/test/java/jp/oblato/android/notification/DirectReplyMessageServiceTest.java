/*
 * Checks the direct-reply path from end to end. A message is sent to a second account through the
 * test server's RPC and fetched back with MessageClient, as the push handler fetches it. It is
 * then packed into an intent with the typed text attached as a RemoteInput result and handed to
 * DirectReplyMessageService. Finally the thread is queried over RPC for the reply text. The
 * SignedInServer rule supplies the token that both RPC calls use.
 */
package jp.oblato.android.notification;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.client.MessageClient;
import jp.oblato.api.entity.message.MixiMessageV2;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * A reply typed into a message notification, delivered as the notification's reply action delivers it (the
 * message extra and the RemoteInput result): the server then holds the reply in the message's thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectReplyMessageServiceTest {

    /**
     * One string serves as both the RemoteInput key and the Bundle key, because addResultsToIntent
     * files each Bundle entry under the matching RemoteInput's key.
     */
    private static final String REPLY = "jp.oblato.android.notification.DirectReplyMessageService.EXTRA_REPLY_TEXT";

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void replyIsSentToTheMessagesThread() throws Exception {
        String bob = ApiServer.addAccount("bob@example.com", "pw", "Bob");
        JsonObject sent = TestAccounts.rpc(server.token, "jp.oblato.message.send", "{\"to_id\":\"" + bob
                + "\",\"body\":\"are you coming?\"}").getAsJsonObject("result");
        // The thread id from the send result is used twice: to fetch the message and, after the
        // service runs, to list the thread.
        String thread = sent.get("thread_id").getAsString();
        // The message as the push handler fetches it for the notification.
        MessageClient client = new MessageClient(RuntimeEnvironment.getApplication());
        MixiMessageV2 message = client.getMessage(thread, sent.get("message_id").getAsString(), "INBOX");
        client.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectReplyMessageService.class)
                .putExtra("jp.oblato.android.notification.DirectReplyMessageService.EXTRA_MESSAGE", message);
        Bundle typed = new Bundle();
        typed.putCharSequence(REPLY, "yes, in ten minutes");
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder(REPLY).build()}, intent, typed);
        // Building the service through Robolectric runs its onCreate. onHandleIntent is then
        // called on the test thread, so the query below runs only after it returns.
        DirectReplyMessageService service = Robolectric.buildService(DirectReplyMessageService.class, intent).create().get();

        service.onHandleIntent(intent);

        String messages = TestAccounts.rpc(server.token, "jp.oblato.message.findMessages", "{\"thread_id\":\"" + thread + "\"}")
                .getAsJsonObject("result").getAsJsonArray("messages").toString();
        // The reply is searched as a quoted JSON string, so a body that only contains these words
        // elsewhere does not count. The whole array is the failure message.
        assertTrue(messages, messages.contains("\"yes, in ten minutes\""));
    }
}
