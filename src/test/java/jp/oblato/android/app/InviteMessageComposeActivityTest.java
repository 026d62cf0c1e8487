/*
 * AddressBook is a content provider registered under ContactsContract's authority and backed by an
 * in-memory SQLite database, so contacts inserted through the resolver can be read back by the
 * friend list and the invite screen. contactIsInvitedFromItsSheet grants the contact permissions,
 * enables contacts sync for the account, and stores Dan with one e-mail row. It then opens
 * FriendListActivity on tab 1 and taps the first contact until the sheet offers invite. From there
 * it follows the invitation through the compose screen and the queued upload service to the
 * server's "friend.invite" dump. photoLoaderThreadEndsWithTheScreen creates the compose screen
 * from a saved icon id and checks that the "ContactPhotoLoader" thread stops once the screen is
 * destroyed.
 */
package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.friendlist.FriendListActivity;
import jp.oblato.android.service.QueuedUploaderService;
import server.ApiServer;
import server.DeviceGraph;
import server.SignedInServer;
import server.SyncStatusShadow;

/**
 * Inviting an address-book contact from its sheet in the friend list's address-book tab: the invitation takes the
 * contact's name and address; with the inviter's names and a message the upload service sends it, and the server
 * then holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class InviteMessageComposeActivityTest {

    /** The device's address book, which the host lacks: contacts, e-mail rows, raw contacts and data rows. */
    public static final class AddressBook extends ContentProvider {
        /**
         * This is set in onCreate and lives only as long as this provider instance, so each
         * registration starts empty.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that is never written to disk.
            db = SQLiteDatabase.create(null);
            // The columns use ContactsContract's names, such as display_name and photo_thumb_uri,
            // so projections built from the contract's constants resolve against these tables.
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_id INTEGER,"
                    + " photo_thumb_uri TEXT, sort_key TEXT, in_visible_group INTEGER)");
            db.execSQL("CREATE TABLE emails (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, sourceid TEXT, account_type TEXT)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, contact_id INTEGER,"
                    + " mimetype TEXT, data1 TEXT)");
            return true;
        }

        /** contacts/7 is row 7 of contacts; data/emails is the table emails. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Routing goes by the last path segment: a numeric one is a row id, and anything else
            // is taken as a table name.
            String last = uri.getLastPathSegment();
            if (TextUtils.isDigitsOnly(last)) {
                // For example, contacts/7 queries table contacts with "_id=7"; on this path the
                // caller's selection, arguments and sort order are ignored.
                return db.query(uri.getPathSegments().get(0), projection, "_id=" + last, null, null, null, null);
            }
            // For example, a Uri ending in data/emails queries table emails with the caller's
            // selection, arguments and order.
            return db.query(last, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The last segment picks the table, and the new row id is appended, so an insert at
            // the contacts Uri returns that Uri plus, say, /1.
            return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates and deletes change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any Uri.
            return null;
        }
    }

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void contactIsInvitedFromItsSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The contact permissions are granted before any screen reads the address book.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ContentResolver.setSyncAutomatically(((MixiSession) app).getCurrentAccount(), ContactsContract.AUTHORITY, true);
        DeviceGraph.open();
        // From here on, resolver calls to ContactsContract.AUTHORITY reach AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        ContentValues dan = new ContentValues();
        dan.put("display_name", "Dan Rivers");
        // Contacts.CONTENT_URI ends in "contacts", so the row lands in that table, and its id is
        // parsed from the returned Uri.
        long id = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, dan));
        ContentValues email = new ContentValues();
        email.put("contact_id", id);
        email.put("data1", "dan@example.org");
        // Email.CONTENT_URI ends in "emails", so this row goes to the emails table, linked to Dan
        // through contact_id.
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, email);

        // Tab position 1 opens the friend list on its address-book tab.
        Intent tab = new Intent(app, FriendListActivity.class).putExtra(FriendListActivity.EXTRA_INITIAL_TAB_POSITION, 1);
        FriendListActivity friends = Robolectric.buildActivity(FriendListActivity.class, tab).setup().get();
        BottomSheetLayout sheet = friends.findViewById(R.id.friend_list_bottom_sheet);
        // Each pass idles the main looper and, once the list has rows, clicks the first one; the
        // loop repeats every 100 ms, for up to 60 seconds, until the sheet contains the invite
        // item.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && sheet.findViewById(R.id.bs_item_invite) == null; ) {
            ShadowLooper.idleMainLooper();
            ListView contacts = friends.findViewById(R.id.lst_people);
            if (contacts != null && contacts.getAdapter() != null && contacts.getAdapter().getCount() > 0) {
                contacts.performItemClick(null, 0, contacts.getAdapter().getItemId(0));
            }
            Thread.sleep(100);
        }
        sheet.findViewById(R.id.bs_item_invite).performClick();
        // The invite click's start request is recorded on the friend list's shadow, and the test
        // reads it from there.
        Intent invite = shadowOf(friends).getNextStartedActivity();
        // a screen of the manifest, as a device needs to start it
        assertEquals(InviteMessageComposeActivity.class.getName(), app.getPackageManager().resolveActivity(invite, 0).activityInfo.name);

        InviteMessageComposeActivity compose = Robolectric.buildActivity(InviteMessageComposeActivity.class, invite).setup().get();
        TextView address = compose.findViewById(R.id.recipient_address);
        // The address fills in asynchronously, so the loop waits until the field is no longer
        // empty.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && address.getText().length() == 0; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals("dan@example.org", address.getText().toString());
        assertEquals("Dan Rivers", ((TextView) compose.findViewById(R.id.recipient_name)).getText().toString());
        ((TextView) compose.findViewById(R.id.message_body)).setText("Join me here!");
        ((TextView) compose.findViewById(R.id.invite_sender_familyname)).setText("Sato");
        ((TextView) compose.findViewById(R.id.invite_sender_givenname)).setText("Yui");
        // Clearing the recorded services makes the next started service the one queued by the post
        // action.
        shadowOf(app).clearStartedServices();
        shadowOf(compose).clickMenuItem(R.id.action_post);
        Intent queued = shadowOf(app).getNextStartedService();
        assertEquals(QueuedUploaderService.class.getName(), queued.getComponent().getClassName());
        // The upload runs on this thread, so the server holds the invite when the dump is read.
        Robolectric.buildIntentService(QueuedUploaderService.class, queued).create().handleIntent();

        String invites = ApiServer.dump("friend.invite");
        assertTrue(invites, invites.contains("dan@example.org") && invites.contains("Join me here!"));
    }

    @Test
    public void photoLoaderThreadEndsWithTheScreen() throws Exception {
        Bundle saved = new Bundle();
        // The screen is created with no intent, so the recipient icon id comes only from this
        // saved state.
        saved.putLong("recipientIconId", 5);
        ActivityController<InviteMessageComposeActivity> compose =
                Robolectric.buildActivity(InviteMessageComposeActivity.class).create(saved);
        ShadowLooper.idleMainLooper();
        // The loader thread is found by its name; get() fails the test if no such thread was
        // started.
        Thread loader = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("ContactPhotoLoader")).findFirst().get();
        compose.destroy();
        // The test waits up to 10 seconds for the thread to end after the destroy.
        loader.join(10000);
        assertFalse(loader.isAlive());
    }
}
