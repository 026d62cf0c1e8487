package jp.oblato.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import jp.oblato.android.provider.MixiMessageProvider;
import server.ApiServer;
import server.SignedInServer;

/**
 * The message sync as the SyncManager runs it: the service's binder is asked to sync the message provider's
 * authority; the unread count the server holds for the user ends in the "messageUnread" store, and the thread's
 * messages in the local message store.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiMessageSyncServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void syncStoresTheUnreadMessageCount() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        String thread = ApiServer.addEntity("thread", "{\"member_ids\":[\"" + me + "\",\"" + friend + "\"],"
                + "\"left_ids\":[],\"trashed_ids\":[]}");
        for (String body : new String[]{"Hello", "Are you there?"}) {
            ApiServer.addEntity("message", "{\"thread_id\":\"" + thread + "\",\"sender_id\":\"" + friend
                    + "\",\"body\":\"" + body + "\",\"subject\":\"\",\"stamp_id\":null,\"images\":[],"
                    + "\"read_by\":[\"" + friend + "\"]}");
        }

        MixiMessageSyncService service = Robolectric.setupService(MixiMessageSyncService.class);
        SyncResult result = SyncAdapters.sync(service.onBind(new Intent("android.content.SyncAdapter")),
                "jp.oblato.android.provider.miximessageprovider", ((MixiSession) RuntimeEnvironment.getApplication()).getCurrentAccount());

        assertNotNull(result);
        assertEquals(0, result.stats.numIoExceptions + result.stats.numAuthExceptions);
        assertEquals(2, RuntimeEnvironment.getApplication()
                .getSharedPreferences("notification_unread_status", Context.MODE_PRIVATE).getInt("messageUnread", -1));
        // the messages are in the local inbox, still unread (the sync did not open the thread)
        Cursor inbox = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.withAppendedPath(
                MixiMessageProvider.CONTENT_URI, "@inbox"), new String[]{"body", "status", "sender_display_name"},
                null, null, "body");
        assertEquals(2, inbox.getCount());
        inbox.moveToFirst();
        assertEquals("Are you there?|unread|Hanako", inbox.getString(0) + "|" + inbox.getString(1) + "|" + inbox.getString(2));
        inbox.close();
        assertTrue(ApiServer.dump("message").contains("\"read_by\":[\"" + friend + "\"]"));
    }
}
