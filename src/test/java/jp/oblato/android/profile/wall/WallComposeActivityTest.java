package jp.oblato.android.profile.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import jp.oblato.android.R;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.PostedNotifications;
import server.SignedInServer;

/**
 * A message written on a friend's wall, as the profile's wall row opens the compose screen, goes to the upload
 * service, which posts it: the server then holds it on the friend's wall, and a toast says it was posted (a failed
 * post's notice, that it failed).
 */
@RunWith(RobolectricTestRunner.class)
public class WallComposeActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void messageIsStoredOnTheFriendsWall() {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String bob = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, bob);
        MixiPerson.MixiPersonBuilder target = new MixiPerson.MixiPersonBuilder();
        target.setId(bob);
        target.setDisplayName("Bob");

        Intent start = new Intent(RuntimeEnvironment.getApplication(), WallComposeActivity.class)
                .putExtra("target_person", target.build());
        WallComposeActivity activity = Robolectric.buildActivity(WallComposeActivity.class, start).setup().get();
        ((EditText) activity.findViewById(R.id.edit_text_body)).setText("Happy birthday");
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        shadowOf(activity).clickMenuItem(R.id.menu_post_message);
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(queued);
        assertEquals(QueuedUploaderService.class.getName(), queued.getComponent().getClassName());

        Robolectric.buildIntentService(QueuedUploaderService.class, queued).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        String wall = ApiServer.dump("wall.message");
        assertTrue(wall, wall.contains("Happy birthday") && wall.contains(bob));
        assertEquals("Posted to the wall", ShadowToast.getTextOfLatestToast());

        // posted again with the server gone, it fails for good on the third try and its notice says so
        ApiServer.stop();
        String titles = PostedNotifications.failForGood(queued);
        assertTrue(titles, titles.contains("Wall post failed"));
    }
}
