/*
 * Checks that compose, opened for a member who has blocked the viewer, ends with the access-block
 * dialog and an empty recipient name. The test signs the session in itself, seeds a block from Bob
 * against the viewer on the fake server, opens compose with ACTION_SENDTO and Bob as the person,
 * and then pumps the main looper until the dialog fragment appears.
 */
package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * The access-block check a detail screen makes before it acts on a member, here a message to a person who has
 * blocked the viewer: the server reports the block, the screen says sending is blocked and the person never
 * becomes the recipient.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageComposeAccessBlockTest {

    /**
     * This rule uses started() rather than signedIn(), so the session is signed in inside the test
     * body before anything is seeded.
     */
    @Rule
    public final SignedInServer server = SignedInServer.started();

    @Test
    public void aMemberWhoBlockedTheViewerIsNotMadeTheRecipient() throws Exception {
        MixiSession session = (MixiSession) RuntimeEnvironment.getApplication();
        TestAccounts.signIn(session);
        // The viewer's own id, looked up from the seed credentials, becomes the member_id of the
        // block.
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addAccount("bob@example.com", "pw", "Bob");
        // owner_id is the member who blocks (Bob) and member_id is the one blocked (the viewer).
        ApiServer.addEntity("accessblock", "{\"owner_id\":\"" + bob + "\",\"member_id\":\"" + me + "\"}");
        MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
        builder.setId(bob);
        builder.setDisplayName("Bob");
        Intent intent = new Intent(session, MessageComposeActivity.class)
                .setAction(Intent.ACTION_SENDTO).putExtra("person", builder.build());
        MessageComposeActivity activity = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().get();

        Fragment dialog = null;
        // The check finishes asynchronously, so the loop idles the main looper and looks for the
        // tagged fragment every 50 ms, for up to 60e9 ns (60 seconds). If the dialog never
        // appears, the assertNotNull below fails.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && dialog == null; ) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = activity.getSupportFragmentManager().findFragmentByTag("AccessBlockStatusDialogFragmentV4");
            if (dialog == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(dialog);
        // An empty name shows that Bob was never made the recipient, even though the intent
        // carried him.
        TextView name = activity.findViewById(R.id.message_compose_recipient_name);
        assertEquals("", name.getText().toString());
    }
}
