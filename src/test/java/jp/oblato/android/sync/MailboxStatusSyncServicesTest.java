package jp.oblato.android.sync;

import static jp.oblato.android.app.community.CommunitySeed.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;

import androidx.core.app.NotificationCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.analysis.provider.MixiAnalysisProvider;
import jp.oblato.android.app.notification.NotificationActivity;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import jp.oblato.android.app.visitor.VisitorActivity;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * The mailbox-count syncs as the SyncManager runs them, each on its authority: the unread count of the mailbox on the
 * server is then held under its key (footprints the visitor screen and community notifications the Community tab
 * have listed count no more); the community and app-request counts also post their notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class MailboxStatusSyncServicesTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void commentedEntriesCountIsHeld() throws Exception {
        sync(MixiCommentedEntriesNotificationSyncService.class,
                "jp.oblato.android.provider.commentedentriesnotificationprovider", "commented_entries");
        assertEquals(2, MixiPreferenceFiles.COMMENTED_ENTRIES.getPreferences(app).getInt("commentedEntriesUnread", -1));
    }

    @Test
    public void visitorCountIsHeld() throws Exception {
        // two members opened the user's profile, each leaving a footprint
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        for (String name : new String[]{"Bob", "Carol"}) {
            ApiServer.addEntity("visitor", "{\"owner_id\":\"" + me + "\",\"user_id\":\"" + ApiServer.addPerson(name)
                    + "\"}");
        }
        assertEquals(2, visitorCount());
        // the visitor screen lists both, read from then on: the next sync counts none, a third visit counts one
        ActivityController<VisitorActivity> screen = Robolectric.buildActivity(VisitorActivity.class).setup();
        assertTrue(waitForText(screen.get(), "Carol"));
        assertEquals(0, visitorCount());
        screen.pause().stop().destroy(); // closed, so it lists (and reads) no later visit
        ApiServer.addEntity("visitor", "{\"owner_id\":\"" + me + "\",\"user_id\":\"" + ApiServer.addPerson("Dave")
                + "\"}");
        assertEquals(1, visitorCount());
    }

    @Test
    public void communityCountIsHeldAndNotified() throws Exception {
        // three unopened notifications of the user's community (the ones its tab lists) and one opened
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String community = ApiServer.addEntity("community", "{\"name\":\"River walkers\"}");
        for (String body : new String[]{"Walk on Sunday", "New path by the weir", "Photos from the spring walk",
                "Welcome, Hanako"}) {
            ApiServer.addEntity("community.notification", "{\"owner_id\":\"" + me + "\",\"community_id\":\""
                    + community + "\",\"notification_type\":\"topic\",\"body\":\"" + body + "\""
                    + (body.startsWith("Welcome") ? ",\"has_opened\":true}" : "}"));
        }
        sync(MixiCommunityNotificationMailboxStatusSyncService.class,
                "jp.oblato.android.provider.communitynotificationprovider", null);
        assertEquals(3, MixiPreferenceFiles.COMMUNITY_STATUS.getPreferences(app).getInt("communityUnread", -1));
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(app.getString(R.string.mixi_single_community_notification_title),
                posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertEquals(3, posted.number);
        // the Community tab lists them, read from then on: the next sync counts none
        Intent tab = new Intent(app, NotificationActivity.class)
                .putExtra("switcherTarget", NotificationViewSwitcherType.COMMUNITY);
        assertTrue(waitForText(Robolectric.buildActivity(NotificationActivity.class, tab).setup().get(),
                "Photos from the spring walk"));
        sync(MixiCommunityNotificationMailboxStatusSyncService.class,
                "jp.oblato.android.provider.communitynotificationprovider", null);
        assertEquals(0, MixiPreferenceFiles.COMMUNITY_STATUS.getPreferences(app).getInt("communityUnread", -1));
    }

    @Test
    public void applicationRequestCountIsHeldAndNotified() throws Exception {
        sync(MixiApplicationUserRequestSyncService.class,
                "jp.oblato.android.provider.mixiapplicationuserrequestprovider", "application_user_request");
        assertEquals(2, MixiPreferenceFiles.APPLICATION_USER_REQUEST_STATUS.getPreferences(app)
                .getInt("applicationUserRequestUnread", -1));
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(app.getString(R.string.le_mixi_connect),
                posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
    }

    /** Runs the visitor sync; returns the count then held. */
    private int visitorCount() throws Exception {
        sync(MixiVisitorMailboxStatusSyncService.class, "jp.oblato.android.provider.visitornotificationprovider",
                null);
        return MixiPreferenceFiles.VISITOR_MAILBOX_STATUS_NOTIFICATION.getPreferences(app)
                .getInt("visitorCountUnread", -1);
    }

    /** Puts two unread messages in the mailbox (if one is named) on the server, then runs the service's sync. */
    private void sync(Class<? extends Service> serviceClass, String authority, String mailbox) throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        for (int i = 0; mailbox != null && i < 2; i++) {
            ApiServer.addEntity("notify", "{\"owner_id\":\"" + me + "\",\"type\":\"" + mailbox + "\"}");
        }
        // The authority's provider, as the manifest declares it.
        Robolectric.setupContentProvider(MixiAnalysisProvider.class, authority);
        Service service = Robolectric.setupService(serviceClass);
        SyncResult result = SyncAdapters.sync(service.onBind(new Intent("android.content.SyncAdapter")), authority,
                ((MixiSession) app).getCurrentAccount());
        assertNotNull(result);
        assertEquals(0, result.stats.numIoExceptions + result.stats.numAuthExceptions);
    }
}
