/*
 * Checks the friends-graph sync end to end. Each test seeds people, friendships and a group on the
 * test API server through ApiServer. It then runs one sync through the service's binder with
 * SyncAdapters.sync and reads the stored rows back through the content resolver. The
 * SignedInServer rule supplies the signed-in current account the sync runs for. setUp registers
 * the graph provider under the authority the adapter writes to, so the resolver queries reach the
 * provider the adapter filled.
 */
package jp.oblato.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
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

/**
 * The friends-graph sync as the SyncManager runs it: the user's friend on the server is then held on the device, and
 * a friend group with just its members.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiGraphSyncServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * The same string registers the provider in setUp and names the authority in sync(), so the
     * adapter's writes and the tests' queries go to one provider.
     */
    private static final String AUTHORITY = "jp.oblato.android.provider.mixigraphprovider";

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MixiGraphProvider.class, AUTHORITY);
    }

    /**
     * Binds the service as the SyncManager would and returns the SyncResult the adapter reports,
     * or null when the helper stopped waiting before the adapter finished.
     */
    private static SyncResult sync() throws Exception {
        MixiGraphSyncService service = Robolectric.setupService(MixiGraphSyncService.class);
        return SyncAdapters.sync(service.onBind(new Intent("android.content.SyncAdapter")), AUTHORITY,
                ((MixiSession) RuntimeEnvironment.getApplication()).getCurrentAccount());
    }

    @Test
    public void friendIsHeldAfterTheSync() throws Exception {
        String friend = ApiServer.addPerson("Hanako");
        // Only the seeded user's friendship with Hanako is added, so exactly one person row is
        // expected after the sync.
        ApiServer.addFriend(ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD), friend);

        SyncResult result = sync();

        assertNotNull(result);
        // The IO and auth exception counts are summed, so one assertion fails on either kind of
        // failure.
        assertEquals(0, result.stats.numIoExceptions + result.stats.numAuthExceptions);
        Uri people = MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("person").build();
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver()
                .query(people, null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            // cursorToPerson maps the current row back to a person, whose id must equal the server
            // id that addPerson returned.
            assertEquals(friend, MixiGraphProvider.cursorToPerson(rows).getId());
        }
    }

    @Test
    public void aGroupHoldsOnlyItsMembersAfterTheSync() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String hanako = ApiServer.addPerson("Hanako");
        ApiServer.addFriend(me, hanako);
        // Taro is a friend but is not listed in the group's members, so he must not appear among
        // the group's rows after the sync.
        ApiServer.addFriend(me, ApiServer.addPerson("Taro"));
        String group = ApiServer.addEntity("group", "{\"owner_id\":\"" + me + "\",\"name\":\"Hikers\",\"members\":[\"" + hanako + "\"]}");

        sync();

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri groups = MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("group").build();
        String row;
        // The group is looked up by its server id in the id column to get its local _id, which
        // keys the member URI below.
        try (Cursor c = resolver.query(groups, new String[]{"_id"}, "id=?", new String[]{group}, null)) {
            c.moveToFirst();
            row = c.getString(0);
        }
        // Members are read under group/<_id>/member; a single row with Hanako's id shows that
        // Taro, a friend outside the group, was kept out.
        try (Cursor rows = resolver.query(groups.buildUpon().appendPath(row).appendPath("member").build(),
                null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(hanako, rows.getString(rows.getColumnIndexOrThrow("id")));
        }
    }
}
