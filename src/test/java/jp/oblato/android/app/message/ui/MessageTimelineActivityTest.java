package jp.oblato.android.app.message.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.message.service.SendMessageService;
import server.ApiServer;
import server.TestAccounts;

/**
 * The talk screen, opened as a message notification opens it (the thread id only): the thread is looked up and its
 * messages, from both members, are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTimelineActivityTest {

    private String token;

    @Before
    public void setUp() {
        System.setProperty("oblato.api.base", ApiServer.start());
        token = TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsTheThreadsMessages() throws Exception {
        String bob = ApiServer.addAccount("bob@example.com", "pw", "Bob");
        String thread = TestAccounts.rpc(token, "jp.oblato.message.send",
                "{\"to_id\":\"" + bob + "\",\"body\":\"lunch today?\"}").getAsJsonObject("result")
                .get("thread_id").getAsString();
        // Bob's answer, as the server stores a message Bob sends.
        ApiServer.addEntity("message", "{\"thread_id\":\"" + thread + "\",\"sender_id\":\"" + bob + "\",\"body\":"
                + "\"sure, at one\",\"subject\":\"\",\"stamp_id\":null,\"category_id\":null,\"images\":[],"
                + "\"read_by\":[\"" + bob + "\"]}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageTimelineActivity.class)
                .putExtra("threadId", thread).putExtra("from_notification_bar", "message");
        MessageTimelineActivity activity = Robolectric.buildActivity(MessageTimelineActivity.class, intent).setup().get();
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            list = activity.findViewById(R.id.list_view);
        }

        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), shown);
        }
        assertTrue(shown.toString(), shown.toString().contains("lunch today?"));
        assertTrue(shown.toString(), shown.toString().contains("sure, at one"));
    }

    /**
     * Text typed on the talk screen and sent: the screen starts the send service (run here as the system runs it),
     * the server then holds the message in the thread, and the screen shows it once the service reports back.
     */
    @Test
    public void sendsTypedTextToTheThread() throws Exception {
        String bob = ApiServer.addAccount("bob@example.com", "pw", "Bob");
        String thread = TestAccounts.rpc(token, "jp.oblato.message.send",
                "{\"to_id\":\"" + bob + "\",\"body\":\"lunch today?\"}").getAsJsonObject("result")
                .get("thread_id").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageTimelineActivity.class)
                .putExtra("threadId", thread).putExtra("from_notification_bar", "message");
        MessageTimelineActivity activity = Robolectric.buildActivity(MessageTimelineActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && activity.findViewById(R.id.send_message_button) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        ((EditText) activity.findViewById(R.id.edit_text)).setText("on my way");
        activity.findViewById(R.id.send_message_button).performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (send != null && !SendMessageService.class.getName().equals(send.getComponent().getClassName())) {
            send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(SendMessageService.class, send).create().startCommand(0, 1);

        // Shown at once with the sending label, then as sent once the service reports back.
        String sending = activity.getString(R.string.message_sending);
        ListView list = activity.findViewById(R.id.list_view);
        String shown = "";
        for (int i = 0; i < 200 && (!shown.contains("on my way") || shown.contains(sending)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            StringBuilder out = new StringBuilder();
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                texts(list.getAdapter().getView(j, null, list), out);
            }
            shown = out.toString();
        }
        assertTrue(shown, shown.contains("on my way") && !shown.contains(sending));
        String held = TestAccounts.rpc(token, "jp.oblato.message.findMessages", "{\"thread_id\":\"" + thread + "\"}")
                .toString();
        assertTrue(held, held.contains("on my way"));
    }
}
