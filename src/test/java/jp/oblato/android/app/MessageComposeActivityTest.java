package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import jp.oblato.android.R;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.SignedInServer;

/**
 * A message to a person, composed as the contact list's "send message" opens it (ACTION_SENDTO with the person):
 * the person becomes the recipient once the block check passes, and the message sent from the menu is queued to
 * the upload service, which delivers it to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageComposeActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void messageToAPersonReachesTheServer() throws Exception {
        String bob = ApiServer.addAccount("bob@example.com", "pw", "Bob");
        MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
        builder.setId(bob);
        builder.setDisplayName("Bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class)
                .setAction(Intent.ACTION_SENDTO).putExtra("person", builder.build());
        MessageComposeActivity activity = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.message_compose_recipient_name);
        for (int i = 0; i < 100 && !"Bob".contentEquals(name.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Bob", name.getText().toString());

        ((EditText) activity.findViewById(R.id.message_body)).setText("Dinner on Friday?  ");
        shadowOf(Looper.getMainLooper()).idle();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_desc_send));
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (queued != null && (queued.getComponent() == null
                || !QueuedUploaderService.class.getName().equals(queued.getComponent().getClassName()))) {
            queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(queued);
        assertTrue(activity.isFinishing());

        // The upload service's work, run on the test thread as its worker runs it.
        QueuedUploaderService service = Robolectric.buildService(QueuedUploaderService.class, queued).create().get();
        java.lang.reflect.Method handle = QueuedUploaderService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, queued);
        String messages = ApiServer.dump("message");
        assertTrue(messages, messages.contains("\"Dinner on Friday?\""));
    }
}
