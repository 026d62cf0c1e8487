package jp.oblato.android.sync;

import static jp.oblato.android.app.community.CommunitySeed.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;

import androidx.core.app.NotificationCompat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.analysis.provider.MixiAnalysisProvider;
import jp.oblato.android.app.notification.NotificationActivity;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import server.ApiServer;
import server.SignedInServer;

/**
 * The feedback sync as the SyncManager runs it on the feedback authority: the unread comments the server holds are
 * counted into "commentUnread" and the comment notification is posted; the notifications screen, open on its comments
 * tab, gets the sync's notice and shows the new comments, which the next sync no longer counts.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiFeedbackNotificationSyncServiceTest {

    private static final String AUTHORITY = "jp.oblato.android.provider.feedbacknotificationprovider";

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Before
    public void setUp() {
        // The authority's provider, as the manifest declares it.
        Robolectric.setupContentProvider(MixiAnalysisProvider.class, AUTHORITY);
    }

    @Test
    public void unreadCommentsAreCountedAndNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(app, NotificationActivity.class).putExtra("switcherTarget",
                        NotificationViewSwitcherType.COMMENTS)).setup().get();
        assertTrue(waitForText(activity, app.getString(R.string.empty_content)));
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        for (String summary : new String[]{"Nice picnic!", "Me too"}) {
            ApiServer.addEntity("notify", "{\"owner_id\":\"" + me + "\",\"type\":\"comment\",\"service_name\":\"diary\","
                    + "\"sender_id\":\"" + friend + "\",\"summary\":\"" + summary + "\"}");
        }

        assertEquals(2, sync(app, "commentUnread"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.feedback_notification_title),
                posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertTrue(waitForText(activity, "Nice picnic!"));
        // the comments the screen has listed are read: the next sync counts none
        assertEquals(0, sync(app, "commentUnread"));
    }

    /** Runs the sync as the SyncManager runs it; returns the unread count then held under key. */
    private static int sync(Application app, String key) throws Exception {
        MixiFeedbackNotificationSyncService service = Robolectric.setupService(MixiFeedbackNotificationSyncService.class);
        SyncResult result = SyncAdapters.sync(service.onBind(new Intent("android.content.SyncAdapter")), AUTHORITY,
                ((MixiSession) app).getCurrentAccount());
        assertNotNull(result);
        assertEquals(0, result.stats.numIoExceptions + result.stats.numAuthExceptions);
        return app.getSharedPreferences("notification_unread_status", Context.MODE_PRIVATE).getInt(key, -1);
    }
}
