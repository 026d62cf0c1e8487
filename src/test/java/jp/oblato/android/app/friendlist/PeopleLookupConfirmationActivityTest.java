/*
 * Robolectric tests of the screen that asks before address-book e-mail addresses are matched with
 * members, and of the path from the friend list's address-book tab to a friend request. The first
 * test checks the explanation text and that the two buttons finish the screen with RESULT_OK or
 * RESULT_CANCELED. The second grants the contacts permissions, turns on contacts sync and
 * registers a test contacts provider. It then stores a member account and a contact with the same
 * e-mail address, runs the link menu item and confirms. Finally it opens the contact's sheet and
 * its request row, loads the started add-friend page through WebPages, and checks the server's
 * friend link requests.
 */
package jp.oblato.android.app.friendlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.InviteMessageComposeActivityTest;
import server.ApiServer;
import server.DeviceGraph;
import server.SignedInServer;
import server.SyncStatusShadow;
import server.WebPages;

/**
 * Asking before the address book is matched with members: the explanation is shown, OK agrees, Cancel does not.
 * Matching the address book's e-mail addresses from the address-book tab marks a contact who is a member, whose
 * sheet then offers to ask them to be friends: the add-friend page sends the member a request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class PeopleLookupConfirmationActivityTest {

    /**
     * The rule gives each test a signed-in session against the test API server.
     */
    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void okAgreesAndCancelRefuses() {
        PeopleLookupConfirmationActivity activity =
                Robolectric.buildActivity(PeopleLookupConfirmationActivity.class).setup().get();
        assertEquals(activity.getString(R.string.contacts_people_link_explanation),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        // button1 and button2 are the platform ids for the positive and negative buttons; the
        // screen's buttons use them.
        activity.findViewById(android.R.id.button1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A fresh activity is needed for the cancel path because the first one is already
        // finishing.
        activity = Robolectric.buildActivity(PeopleLookupConfirmationActivity.class).setup().get();
        activity.findViewById(android.R.id.button2).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aMemberInTheAddressBookIsOfferedAFriendRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both contacts permissions are granted before the friend list reads or writes the address
        // book.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Contacts sync is turned on for the signed-in account before the friend list starts.
        ContentResolver.setSyncAutomatically(((MixiSession) app).getCurrentAccount(), ContactsContract.AUTHORITY, true);
        DeviceGraph.open();
        // The test address book is registered under the contacts authority, so the inserts below
        // and the friend list's queries go to it.
        Robolectric.setupContentProvider(InviteMessageComposeActivityTest.AddressBook.class, ContactsContract.AUTHORITY);
        // Eve is a member with this e-mail address; the contact below carries the same address,
        // which is what the matching should find.
        ApiServer.addAccount("eve@example.org", "secret", "Eve");
        ContentValues eve = new ContentValues();
        eve.put("display_name", "Eve Stone");
        ContentValues email = new ContentValues();
        // The contact's row id from the returned Uri becomes the contact_id of its e-mail row.
        // "data1" is the e-mail row's address column.
        email.put("contact_id", ContentUris.parseId(app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, eve)));
        email.put("data1", "eve@example.org");
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, email);

        // Tab position 1 is the address-book tab.
        Intent tab = new Intent(app, FriendListActivity.class).putExtra(FriendListActivity.EXTRA_INITIAL_TAB_POSITION, 1);
        FriendListActivity friends = Robolectric.buildActivity(FriendListActivity.class, tab).setup().get();
        ListView contacts = friends.findViewById(R.id.lst_people);
        // This waits up to 60 seconds for the address-book list to have an adapter with at least
        // one row.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (contacts.getAdapter() == null || contacts.getAdapter().getCount() == 0); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The link menu item shows the confirmation dialog; idling lets it appear before its
        // positive button is clicked.
        shadowOf(friends).clickMenuItem(R.id.menu_friendlist_contact_link);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Any toast is taken as the end of the matching. This waits up to 60 seconds for one.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && ShadowToast.getTextOfLatestToast() == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Row 0 is the only contact. The click passes no view, with the adapter's id for that row,
        // and opens the friend list's bottom sheet.
        contacts.performItemClick(null, 0, contacts.getAdapter().getItemId(0));
        View request = friends.findViewById(R.id.friend_list_bottom_sheet).findViewById(R.id.bs_item_request_friend);
        // The request row is visible only for a contact matched to a member.
        assertEquals(View.VISIBLE, request.getVisibility());
        request.performClick();
        Intent page = shadowOf(friends).getNextStartedActivity();
        // The address is URL-encoded into the page's query, so its "@" appears as %40.
        assertEquals("https://sns.example/add_friend.pl?email=eve%40example.org", page.getDataString());
        // the page, in the signed-in web view, asks Eve
        assertEquals(200, WebPages.open(page));
        // The dump must hold a request whose target_id is Eve's person id, looked up from her
        // account.
        String requests = ApiServer.dump("friend.linkrequest");
        assertTrue(requests, requests.contains("\"target_id\":\"" + ApiServer.personIdOf("eve@example.org", "secret") + "\""));
    }
}
