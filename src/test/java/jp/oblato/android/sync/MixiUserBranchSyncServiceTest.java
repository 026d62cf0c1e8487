/*
 * Runs the user-branch sync once through its service binder for the account that SignedInServer
 * signs in. It checks that the run reports no IO or auth error. It also checks that the provider
 * ends up with exactly as many rows as the Event enum has constants. The provider is registered in
 * setUp under the same authority string the sync is told to use, so the query at the end reads
 * what the adapter wrote.
 */
package jp.oblato.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import jp.oblato.android.provider.MixiUserBranchProvider;
import jp.oblato.api.client.userbranch.entity.Event;
import server.SignedInServer;

/**
 * The user-branch sync as the SyncManager runs it: the store then holds one row for each event the client knows
 * (the client's event list is empty, so none), and the run reports no error.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiUserBranchSyncServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MixiUserBranchProvider.class, "jp.oblato.android.provider.mixiuserbranchprovider");
    }

    @Test
    public void syncKeepsOneRowPerEvent() throws Exception {
        MixiUserBranchSyncService service = Robolectric.setupService(MixiUserBranchSyncService.class);
        SyncResult result = SyncAdapters.sync(service.onBind(new Intent("android.content.SyncAdapter")),
                "jp.oblato.android.provider.mixiuserbranchprovider",
                ((MixiSession) RuntimeEnvironment.getApplication()).getCurrentAccount());

        assertNotNull(result);
        assertEquals(0, result.stats.numIoExceptions + result.stats.numAuthExceptions);
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MixiUserBranchProvider.CONTENT_URI, null, null, null, null)) {
            // The expected count follows Event.values(), so adding a constant to Event raises the
            // number of rows the sync must produce.
            assertEquals(Event.values().length, rows.getCount());
        }
    }
}
