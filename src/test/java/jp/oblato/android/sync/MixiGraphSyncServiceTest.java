package jp.oblato.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import jp.oblato.android.provider.MixiGraphProvider;
import server.ApiServer;
import server.SignedInServer;
import server.TestAccounts;

/** The friends-graph sync as the SyncManager runs it: the user's friend on the server is then held on the device. */
@RunWith(RobolectricTestRunner.class)
public class MixiGraphSyncServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private static final String AUTHORITY = "jp.oblato.android.provider.mixigraphprovider";

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MixiGraphProvider.class, AUTHORITY);
    }

    @Test
    public void friendIsHeldAfterTheSync() throws Exception {
        String friend = ApiServer.addPerson("Hanako");
        ApiServer.addFriend(ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD), friend);

        MixiGraphSyncService service = Robolectric.setupService(MixiGraphSyncService.class);
        SyncResult result = SyncAdapters.sync(service.onBind(new Intent("android.content.SyncAdapter")), AUTHORITY,
                ((MixiSession) RuntimeEnvironment.getApplication()).getCurrentAccount());

        assertNotNull(result);
        assertEquals(0, result.stats.numIoExceptions + result.stats.numAuthExceptions);
        Uri people = MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("person").build();
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver()
                .query(people, null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(friend, MixiGraphProvider.cursorToPerson(rows).getId());
        }
    }
}
