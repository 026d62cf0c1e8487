/*
 * Starts the API server and signs in by hand in setUp, pointing the app at the server through a
 * system property, and undoes both in tearDown. The test makes a new member a friend, runs the
 * wall post service synchronously with that member's numeric id and a message, then checks the
 * server's wall dump and the broadcast it captured.
 */
package jp.oblato.android.app.profile.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import server.ApiServer;
import server.TestAccounts;

/** The background wall post: the server then holds the message on the friend's wall, and listeners get the entry. */
@RunWith(RobolectricTestRunner.class)
public class WallPostIntentServiceTest {

    /**
     * A one-slot array lets the anonymous receiver store into a final field. It keeps only the
     * latest intent.
     */
    private final Intent[] received = new Intent[1];
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received[0] = intent;
        }
    };

    @Before
    public void setUp() {
        // The server's address goes into the property before sign-in, so anything that reads it
        // during sign-in sees this server.
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new IntentFilter("jp.oblato.android.app.profile.POST_WALL"));
    }

    @After
    public void tearDown() {
        // Undoes setUp: the receiver is unregistered so it cannot outlive this test instance, then
        // the server is stopped and the property cleared.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void messageIsStoredOnTheFriendsWall() {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, bob);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallPostIntentService.class)
                .putExtra("target_id", Integer.parseInt(bob)).putExtra("body", "See you soon");
        // Runs onHandleIntent on the test thread. The service is not destroyed afterwards.
        Robolectric.buildIntentService(WallPostIntentService.class, intent).create().handleIntent();

        String wall = ApiServer.dump("wall.message");
        // Both the message and the friend's id must appear somewhere in the dump; they are not
        // checked to be on the same row.
        assertTrue(wall, wall.contains("See you soon") && wall.contains(bob));
        assertNotNull(received[0]);
        assertNotNull(received[0].getParcelableExtra("wall_entry"));
    }
}
