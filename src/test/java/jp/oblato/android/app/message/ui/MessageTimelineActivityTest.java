package jp.oblato.android.app.message.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
}
