/*
 * Drives the contacts sync adapter through SyncAdapters.sync against two registered providers: the
 * app's graph provider, holding a friend row, and the in-memory contacts provider nested here.
 * setUp registers both before each test. The test inserts a person and syncs, then renames the
 * person and syncs again. After each sync, syncThenName reads back through the contacts URIs that
 * the account holds exactly one raw contact for the friend, and that it carries the current name.
 */
package jp.oblato.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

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

/**
 * The contacts sync as the SyncManager runs it: a friend of the friends graph becomes a raw contact of the account
 * with the friend's name, and a later rename reaches the same raw contact.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiContactsSyncServiceTest {

    /** The device's contacts provider, which the host lacks: raw contacts and data rows, as the sync reads and writes them. */
    public static final class Contacts extends ContentProvider {
        /**
         * Each registered provider instance opens its own database in onCreate, so rows last only
         * as long as that instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so every test starts from empty tables.
            db = SQLiteDatabase.create(null);
            // Table names equal the first path segment of the contacts URIs (raw_contacts, data),
            // which is how each method below picks its table.
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, sourceid TEXT, account_type TEXT, account_name TEXT)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT,"
                    + " data2 TEXT, data3 TEXT, data15 BLOB, data_sync1 TEXT)");
            return true;
        }

        /**
         * A URI with more than one segment, for example raw_contacts/7, ends in a row id: the
         * selection becomes "_id=7" and the caller's selection is dropped. A bare table URI keeps
         * the caller's selection.
         */
        private static String where(Uri uri, String selection) {
            return uri.getPathSegments().size() > 1 ? "_id=" + ContentUris.parseId(uri) : selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the table URI, so inserting into raw_contacts yields
            // raw_contacts/<id>.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(uri.getPathSegments().get(0), values, where(uri, selection), args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(0), where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given for any URI.
            return null;
        }
    }

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private Account account;

    @Before
    public void setUp() {
        // The signed-in session's account; the sync runs under it, and raw contacts are matched by
        // its name.
        account = ((MixiSession) RuntimeEnvironment.getApplication()).getCurrentAccount();
        // Registered so the insert and update below, and the sync's reads, reach the graph
        // provider at its authority.
        Robolectric.setupContentProvider(MixiGraphProvider.class, "jp.oblato.android.provider.mixigraphprovider");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void friendBecomesAContactAndFollowsARename() throws Exception {
        // The server's person id serves as the graph row's id, its platform_user_id, and the
        // source id looked up after the sync.
        String hanako = ApiServer.addPerson("Hanako");
        ContentValues friend = new ContentValues();
        friend.put("id", hanako);
        friend.put("platform_user_id", hanako);
        friend.put("display_name", "Hanako");
        Uri people = MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("person").build();
        RuntimeEnvironment.getApplication().getContentResolver().insert(people, friend);

        assertEquals("Hanako", syncThenName(hanako));

        friend.put("display_name", "Hanako Y.");
        // Updating by id keeps the same graph row, so the second sync meets a friend it has
        // already written.
        RuntimeEnvironment.getApplication().getContentResolver().update(people, friend, "id=?", new String[]{hanako});
        assertEquals("Hanako Y.", syncThenName(hanako));
    }

    /** Runs one contacts sync; returns the name row of the one raw contact the account then holds for the friend. */
    private String syncThenName(String sourceId) throws Exception {
        MixiContactsSyncService service = Robolectric.setupService(MixiContactsSyncService.class);
        // The binder returned for the sync-adapter action is handed to SyncAdapters.sync with the
        // contacts authority and the account.
        SyncResult result = SyncAdapters.sync(service.onBind(new Intent("android.content.SyncAdapter")),
                ContactsContract.AUTHORITY, account);
        assertNotNull(result);
        // Only the I/O-exception count has to be zero here.
        assertEquals(0, result.stats.numIoExceptions);
        try (Cursor raw = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"}, "sourceid=? AND account_name=?",
                new String[]{sourceId, account.name}, null)) {
            // One raw contact per source id and account: a second sync that inserted rather than
            // updated would leave two rows and fail here.
            assertEquals(1, raw.getCount());
            raw.moveToFirst();
            try (Cursor name = RuntimeEnvironment.getApplication().getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI, new String[]{"data1"}, "raw_contact_id=? AND mimetype=?",
                    new String[]{raw.getString(0), "vnd.android.cursor.item/name"}, null)) {
                assertEquals(1, name.getCount());
                name.moveToFirst();
                return name.getString(0);
            }
        }
    }
}
