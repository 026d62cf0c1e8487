/*
 * send() drives one request end to end. It opens the request screen with an ACTION_SENDTO intent
 * carrying a built MixiPerson, types the body, presses send, and runs the queued upload-service
 * intent by hand. The test calls it twice. First it sends to a new member, whose request the
 * server should simply store. Then it sends to a member who already has a pending request toward
 * the signed-in user, seeded straight into the server's "friend.linkrequest" entities, and that
 * exchange is expected to show up as a friendship.
 */
package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.widget.emoji.EmojiEditText;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * A friend request written to a member, as the profile's action row opens the request screen, goes to the upload
 * service, which sends it: the server then holds the request, and once the member sent one too, the friendship.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * This relies on the rule's signed-in account, and the display name is always "Bob", whatever
     * id is passed.
     */
    private static void send(String to, String body) {
        MixiPerson.MixiPersonBuilder target = new MixiPerson.MixiPersonBuilder();
        target.setId(to);
        target.setDisplayName("Bob");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FriendRequestActivity.class)
                .setAction(Intent.ACTION_SENDTO).putExtra("recipientUser", target.build());
        FriendRequestActivity activity = Robolectric.buildActivity(FriendRequestActivity.class, start).setup().get();
        ((EmojiEditText) activity.findViewById(R.id.FriendRequestBodyEditText)).setText(body);
        // Clearing the recorded services first makes the next started service the one that the
        // send click queued.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        activity.onSendClick(activity.findViewById(R.id.FriendRequestSendButton));
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(queued);
        assertEquals(QueuedUploaderService.class.getName(), queued.getComponent().getClassName());
        // handleIntent runs the service's work on this thread, so the server already holds the
        // request when the call returns.
        Robolectric.buildIntentService(QueuedUploaderService.class, queued).create().handleIntent();
        // Any main-thread callbacks the upload posted run here, before the caller reads the
        // server.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestIsHeldThenAnsweredRequestMakesFriends() throws Exception {
        // The signed-in user's id is needed as the target of Carol's seeded request.
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob");
        send(bob, "Hello from school");
        String requests = ApiServer.dump("friend.linkrequest");
        assertTrue(requests, requests.contains("Hello from school") && requests.contains(bob));

        // Carol asked first: the request back to her makes the two friends.
        String carol = ApiServer.addPerson("Carol");
        // user_id is the sender and target_id the receiver, so this row reads as Carol asking the
        // signed-in user.
        ApiServer.addEntity("friend.linkrequest", "{\"user_id\":\"" + carol + "\",\"target_id\":\"" + me + "\"}");
        send(carol, "Yes");
        String friends = ApiServer.dump("friend");
        // Carol's id, quoted, must appear in the friendship dump.
        assertTrue(friends, friends.contains("\"" + carol + "\""));
    }
}
