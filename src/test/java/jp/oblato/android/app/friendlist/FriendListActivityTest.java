/*
 * Robolectric tests of the friend list, which lists the friends held in the device's graph rather
 * than fetching them. Before each test the device graph is opened. Each test then adds people on
 * the server and stores them on the device before building the screen, and polls for up to 60 s
 * until their names appear. openSheetOf opens the first row's sheet, and the tests check the
 * intents it records, the server's friend and link-request data, or how a keyword search filters
 * the rows.
 */
package jp.oblato.android.app.friendlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.app.MessageComposeActivity;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.DeviceGraph;
import server.RowTexts;
import server.SignedInServer;
import server.SyncStatusShadow;

/**
 * The user's own friend list, opened from the menu: the friends held on the device are listed by name; a friend's
 * sheet offers a message to the friend; the menu opens the friend groups. A person's sheet makes friends with a
 * person who asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class FriendListActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * Opened before any test stores people in the device graph.
     */
    @Before
    public void setUp() {
        DeviceGraph.open();
    }

    /** The friend list with the first person's sheet open, once the person is listed. */
    private static FriendListActivity openSheetOf(String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendListActivity.class);
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class, intent).setup().get();

        String texts = "";
        // Each pass runs the main looper first, because the list may not exist yet, then reads the
        // row texts.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !texts.contains(name); ) {
            ShadowLooper.idleMainLooper();
            // This can be null until the screen's layout is in place, and that case counts as no
            // text.
            ListView list = activity.findViewById(R.id.listView);
            texts = list == null ? "" : RowTexts.of(list);
            Thread.sleep(100);
        }
        assertTrue(texts, texts.contains(name));

        ListView list = activity.findViewById(R.id.listView);
        // Builds row 0's view and clicks its action view. Each test stores only the one person it
        // opens the sheet for, so row 0 is that person.
        list.getAdapter().getView(0, null, list).findViewById(R.id.action_view).performClick();
        return activity;
    }

    @Test
    public void friendsOnTheDeviceAreListed() throws Exception {
        String bob = ApiServer.addPerson("Bob");
        DeviceGraph.store(bob, "Bob");

        FriendListActivity activity = openSheetOf("Bob");
        // The message item records a start of the compose screen, carrying the friend as the
        // "person" extra.
        activity.findViewById(R.id.friend_list_bottom_sheet).findViewById(R.id.bottom_sheet_item_send_message).performClick();
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageComposeActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(bob, message.<MixiPerson>getParcelableExtra("person").getId());

        // Selects the manage item as the options menu would, which records a start of the
        // friend-group screen.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL,
                shadowOf(activity).getOptionsMenu().findItem(R.id.mixi_friend_list_menu_manage));
        assertEquals(ManageFriendGroupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMakeFriendButtonAcceptsThePersonsRequest() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String carol = ApiServer.addPerson("Carol");
        DeviceGraph.store(carol, "Carol");
        // A pending request from Carol to me, which the sheet's button turns into a friendship.
        ApiServer.addEntity("friend.linkrequest", "{\"user_id\":\"" + carol + "\",\"target_id\":\"" + me + "\"}");

        FriendListActivity activity = openSheetOf("Carol");
        // This item opens a dialog, and the request is accepted through its negative button.
        activity.findViewById(R.id.friend_list_bottom_sheet).findViewById(R.id.bottom_sheet_item_send_search).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String friends = "";
        // Polls the friend dump for Carol's id in quotes, so an id that merely contains hers does
        // not match.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !friends.contains("\"" + carol + "\""); ) {
            ShadowLooper.idleMainLooper();
            friends = ApiServer.dump("friend");
            Thread.sleep(50);
        }
        assertTrue(friends, friends.contains("\"" + carol + "\""));
        // An empty JSON array: the accepted request is gone from the server.
        assertEquals("[]", ApiServer.dump("friend.linkrequest"));
    }

    @Test
    public void aSearchWithAnUnderscoreListsOnlyThatName() throws Exception {
        // Two names that match up to "Ann" and differ only at the fourth character, an underscore
        // in one and a letter in the other.
        DeviceGraph.store(ApiServer.addPerson("Ann_Lee"), "Ann_Lee");
        DeviceGraph.store(ApiServer.addPerson("AnnaLee"), "AnnaLee");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendListActivity.class);
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        String texts = "";
        // Waits for both rows; the assertion after the loop checks that both names are present.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !texts.contains("AnnaLee"); ) {
            ShadowLooper.idleMainLooper();
            texts = RowTexts.of(list);
            Thread.sleep(100);
        }
        assertTrue(texts, texts.contains("Ann_Lee") && texts.contains("AnnaLee"));

        ((EditText) activity.findViewById(R.id.MixiPeopleKeywordEditText)).setText("Ann_");
        // Waits until the typed keyword has filtered AnnaLee out; if it never does, the loop ends
        // at 60 s and the assertion fails.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && texts.contains("AnnaLee"); ) {
            ShadowLooper.idleMainLooper();
            texts = RowTexts.of(list);
            Thread.sleep(100);
        }
        // the underscore is a letter of the name, not a wildcard
        assertFalse(texts, texts.contains("AnnaLee"));
        assertTrue(texts, texts.contains("Ann_Lee"));
    }
}
