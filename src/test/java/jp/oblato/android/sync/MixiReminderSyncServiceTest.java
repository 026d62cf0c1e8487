/*
 * Checks that one run of the reminder sync stores the server's reminder state in the reminder
 * status preferences. A reminder is seeded for the signed-in user and the sync runs through the
 * service binder via SyncAdapters.sync. The test then reads back the unread count and the message.
 * The analysis provider is registered under the reminder authority first, so the adapter has a
 * provider to sync against.
 */
package jp.oblato.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import jp.oblato.android.analysis.provider.MixiAnalysisProvider;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/**
 * The reminder sync as the SyncManager runs it: the unread count of the user's reminders on the server and the first
 * reminder's message are then held for the reminder badge.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiReminderSyncServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * This one string both registers the provider in setUp and is handed to the adapter, so both
     * name the same authority.
     */
    private static final String AUTHORITY = "jp.oblato.android.provider.mixireminderprovider";

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MixiAnalysisProvider.class, AUTHORITY);
    }

    @Test
    public void unreadRemindersAreCounted() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        // The reminder's count field of 3 is what the sync must copy into reminderUnread, and its
        // message is what must land in deputyMessage.
        ApiServer.addEntity("reminder", "{\"owner_id\":\"" + me + "\",\"message\":\"Hanako's birthday is today\","
                + "\"href\":\"https://sns.example/view_birthday.pl\",\"color\":\"red\",\"notify_type\":\"NOTIFY_RED\","
                + "\"count\":3}");
        Application app = RuntimeEnvironment.getApplication();

        MixiReminderSyncService service = Robolectric.setupService(MixiReminderSyncService.class);
        SyncResult result = SyncAdapters.sync(service.onBind(new Intent("android.content.SyncAdapter")), AUTHORITY,
                ((MixiSession) app).getCurrentAccount());

        assertNotNull(result);
        // IO and auth exception counts are summed so one assertion covers both kinds of failure.
        assertEquals(0, result.stats.numIoExceptions + result.stats.numAuthExceptions);
        SharedPreferences status = MixiPreferenceFiles.REMINDER_STATUS.getPreferences(app);
        // The default of -1 tells a missing key apart from any stored count, including 0.
        assertEquals(3, status.getInt("reminderUnread", -1));
        assertEquals("Hanako's birthday is today", status.getString("deputyMessage", null));
    }
}
