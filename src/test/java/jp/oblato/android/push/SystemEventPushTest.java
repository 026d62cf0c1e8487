/*
 * Feeds system-event data messages straight into FirebaseMessageService.onMessageReceived and
 * checks their effects with no device. The friend-link test checks three things: the posted
 * notification's text, a sync request that ShadowContentResolver records for the signed-in
 * account, and the open log once the profile screen starts from the notification's intent. Both
 * profile tests share assertProfileRefreshedBy. It clears the stored profile first, so only a
 * value written after the push can end its polling loop.
 */
package jp.oblato.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.profile.MixiProfileActivity;
import server.ApiServer;
import server.PostedNotifications;
import server.SignedInServer;

/**
 * A system-event push as Firebase hands it to the app: a friend link made to the user ("member.link.create") posts
 * the friend-link notification and asks for a sync of the friends graph (tapped, it opens the friend's profile, which
 * has the open logged); a profile update or a new profile image refreshes the user's own profile from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemEventPushTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void friendLinkPostsItsNotificationAndSyncsTheGraph() throws Exception {
        // The seeded user's id goes in as member_id, so the link is one made to this user. The
        // friend is a person newly added to the server, so action_member_id names someone the
        // server knows.
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        Robolectric.setupService(FirebaseMessageService.class).onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com")
                        .setMessageId("push-3")
                        .addData("type", "system_event")
                        .addData("event", "member.link.create")
                        .addData("member_id", me)
                        .addData("action_member_id", friend)
                        .build());

        Application app = RuntimeEnvironment.getApplication();
        Notification posted = PostedNotifications.first();
        assertNotNull(posted);
        // The text must be the acceptor wording, the one for the user on the receiving end of the
        // link.
        assertEquals(app.getString(R.string.member_link_create_push_notification_content_acceptor), posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        // Any count above zero passes. The sync is looked up for the account the session reports
        // and for the graph provider's authority.
        assertTrue(ShadowContentResolver.getStatus(((MixiSession) app).getCurrentAccount(),
                "jp.oblato.android.provider.mixigraphprovider").syncRequests > 0);

        // Only setup is needed: starting the profile screen from the tap intent is what asks for
        // the log that opensLogged then runs.
        Robolectric.buildActivity(MixiProfileActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup();
        assertEquals(1, PushNotifyLogServiceTest.opensLogged("push-3"));
    }

    @Test
    public void profileUpdateRefreshesTheOwnProfile() throws Exception {
        assertProfileRefreshedBy("member.profile.update");
    }

    @Test
    public void profileImagePushRefreshesTheOwnProfile() throws Exception {
        assertProfileRefreshedBy("profile_image.entry.create");
    }

    private static void assertProfileRefreshedBy(String event) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The key is removed first, because a profile left from sign-in would end the wait at once
        // and prove nothing. commit writes synchronously, so the removal is done before the push
        // arrives.
        MixiPreferenceFiles.getDefaultPreferences(app).edit().remove("myself_profile").commit();
        Robolectric.setupService(FirebaseMessageService.class).onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com")
                        .setMessageId("push-4")
                        .addData("type", "system_event")
                        .addData("event", event)
                        .build());

        String stored = null;
        // The refresh does not finish within onMessageReceived, so this reads the preference every
        // 100 ms for up to 60 seconds. A value still null after that fails at assertNotNull.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && stored == null; ) {
            Thread.sleep(100);
            stored = MixiPreferenceFiles.getDefaultPreferences(app).getString("myself_profile", null);
        }
        assertNotNull(stored);
        // The stored profile must be the user's own, shown by the seeded person id appearing in
        // its JSON.
        assertTrue(stored, stored.contains(ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD)));
    }
}
