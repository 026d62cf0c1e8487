/*
 * Robolectric tests of the friend-group screen and the group info screen it opens, run against the
 * test API server and the on-device graph provider. The SignedInServer rule and setUp give each
 * test a signed-in session and an open device graph. storeHikers then seeds one group in both
 * places, and openFirstGroupsSheet starts the screen, waits for that group's row and taps it. The
 * tests then press a button, read the intent the activity started from its shadow, and build the
 * next activity from that intent. Server and loader work runs off the test thread, so results are
 * polled: each round idles the main looper, reads the state and sleeps.
 */
package jp.oblato.android.app.friendlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.profile.image.ui.ProfileImageComposeActivityTest;
import jp.oblato.android.provider.MixiGraphProvider;
import server.ApiServer;
import server.DeviceGraph;
import server.SignedInServer;
import server.RowTexts;
import server.SyncStatusShadow;
import server.TestAccounts;

/**
 * The friend groups held on the device are listed; a new group, from the add button that shows a sign, is made on the server and opens its info, where
 * picked friends join it; a group's menu opens its info, which lists its members, and renames it on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class ManageFriendGroupActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Before
    public void setUp() {
        // Each test stores rows through the content resolver or starts an activity that reads
        // them, so the device graph is opened first.
        DeviceGraph.open();
    }

    /**
     * Polls for up to 60 seconds until the joined text of the list's rows contains text. It
     * returns the last text read even on timeout, so the caller's assertTrue fails with the rows
     * that were actually shown as its message.
     */
    private static String waitForRows(ListView list, String text) throws Exception {
        String texts = "";
        // 60e9 nanoseconds is 60 seconds; nanoTime is used for the elapsed time. The contains
        // check comes before the first round, so an empty text returns "" at once without idling.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !texts.contains(text); ) {
            // Runs the tasks posted to the main looper, such as loader results delivered to the
            // adapter, before the rows are read.
            ShadowLooper.idleMainLooper();
            texts = RowTexts.of(list);
            // The pause gives background threads time to finish a server call before the next
            // round.
            Thread.sleep(100);
        }
        return texts;
    }

    /** Bob's group "Hikers", on the server and on the device as the graph sync leaves it; its id. */
    private static String storeHikers(String bob) {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // The seed account's person id is the group's owner, so the group belongs to the signed-in
        // user.
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        // The JSON is built by concatenation, so the ids and names put into it must not contain
        // quotes. The returned id is the group's server id.
        String id = ApiServer.addEntity("group", "{\"owner_id\":\"" + me + "\",\"name\":\"Hikers\",\"members\":[\"" + bob + "\"]}");
        // The returned row Uri ends in Bob's numeric row id, which parseId reads below as the
        // member's person_pid.
        Uri bobRow = DeviceGraph.store(bob, "Bob");
        ContentValues group = new ContentValues();
        group.put("id", id);
        group.put("title", "Hikers");
        // The group row goes under the provider's "group" path; its returned Uri becomes the
        // parent path of the member row.
        Uri groupRow = cr.insert(MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("group").build(), group);
        ContentValues member = new ContentValues();
        member.put("person_pid", ContentUris.parseId(bobRow));
        member.put("person_id", bob);
        // The member row is inserted under the group's own Uri plus "member", which ties Bob to
        // this group.
        cr.insert(groupRow.buildUpon().appendPath("member").build(), member);
        // The server id is returned because the info intent is expected to carry it as
        // "group_field_id".
        return id;
    }

    /** The groups screen with the sheet of its first group open. */
    private static ManageFriendGroupActivity openFirstGroupsSheet() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its list view
        // exists when it is looked up.
        ManageFriendGroupActivity activity = Robolectric.buildActivity(ManageFriendGroupActivity.class).setup().get();
        ListView groups = activity.findViewById(R.id.list);
        // waitForRows gives up after 60 seconds; the assertion then fails with the rows that were
        // seen.
        String texts = waitForRows(groups, "Hikers");
        assertTrue(texts, texts.contains("Hikers"));
        // Row 0 is taken to be Hikers because the tests store only that one group. Its view is
        // built fresh from the adapter, and id 0 is passed.
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        return activity;
    }

    @Test
    public void groupInfoListsTheMembers() throws Exception {
        String bob = ApiServer.addPerson("Bob");
        String group = storeHikers(bob);
        ManageFriendGroupActivity activity = openFirstGroupsSheet();
        // The info button sits on the sheet that the row click opened.
        activity.findViewById(R.id.info).performClick();
        // getNextStartedActivity pops the oldest intent the activity started that has not been
        // read yet.
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendGroupInfoActivity.class.getName(), info.getComponent().getClassName());
        // The extra must equal the server id from storeHikers, not the device row id.
        assertEquals(group, info.getStringExtra("group_field_id"));

        // The info screen is built from the same intent, as if the system had started it.
        FriendGroupInfoActivity infoActivity = Robolectric.buildActivity(FriendGroupInfoActivity.class, info).setup().get();
        String texts = waitForRows(infoActivity.findViewById(R.id.listView), "Bob");
        assertTrue(texts, texts.contains("Bob"));
    }

    @Test
    public void newGroupOpensItsInfoWherePickedFriendsJoinIt() throws Exception {
        String bob = ApiServer.addPerson("Bob");
        // Bob is stored both on the server and in the device graph before the screen starts.
        DeviceGraph.store(bob, "Bob");
        ManageFriendGroupActivity activity = Robolectric.buildActivity(ManageFriendGroupActivity.class).setup().get();
        // The add button opens a dialog for the group's name. Idling lets the dialog show so that
        // ShadowDialog can return it.
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.group_name)).setText("Climbers");
        // Confirming creates the group on the server; the info screen is started only once that
        // work returns, hence the polling below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent info = null;
        // This polls for up to 60 seconds for any started activity. If none starts, info stays
        // null and the assertion on the next line fails on it.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && info == null; ) {
            ShadowLooper.idleMainLooper();
            info = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(FriendGroupInfoActivity.class.getName(), info.getComponent().getClassName());

        FriendGroupInfoActivity infoActivity = Robolectric.buildActivity(FriendGroupInfoActivity.class, info).setup().get();
        // The add-member action starts the picker for a result; its intent is read back and
        // answered below.
        infoActivity.findViewById(R.id.action_add_member).performClick();
        // receiveResult delivers RESULT_OK with Bob's id under EXTRA_SELECTED_IDS, as the picker
        // returns its choice.
        shadowOf(infoActivity).receiveResult(shadowOf(infoActivity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putStringArrayListExtra(FriendPickerActivity.EXTRA_SELECTED_IDS,
                        new ArrayList<>(List.of(bob))));
        String texts = waitForRows(infoActivity.findViewById(R.id.listView), "Bob");
        assertTrue(texts, texts.contains("Bob"));
        // dump("group") is the server's list of groups as a JSON array. Exactly one group means
        // the dialog created the group and the member add did not create another.
        JsonArray groups = JsonParser.parseString(ApiServer.dump("group")).getAsJsonArray();
        assertEquals(1, groups.size());
        assertEquals("Climbers", groups.get(0).getAsJsonObject().get("name").getAsString());
        // The members field is compared as JSON text, so it must be an array holding Bob's id
        // alone: ["<bob>"].
        assertEquals("[\"" + bob + "\"]", groups.get(0).getAsJsonObject().get("members").toString());
    }

    /**
     * Native graphics mode makes views draw real pixels, which the sign check reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addButtonShowsASign() throws Exception {
        ManageFriendGroupActivity activity = Robolectric.buildActivity(ManageFriendGroupActivity.class).setup().get();
        ProfileImageComposeActivityTest.assertDrawsASign(activity.findViewById(R.id.fab));
    }

    @Test
    public void renamedGroupIsRenamedOnTheServer() throws Exception {
        storeHikers(ApiServer.addPerson("Bob"));
        ManageFriendGroupActivity activity = openFirstGroupsSheet();
        // The edit button on the group's sheet opens the rename dialog; idling lets it show.
        activity.findViewById(R.id.edit).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.group_name_edit)).setText("Climbers");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String groups = "";
        // This polls the server's groups for up to 60 seconds until "Climbers" appears.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !groups.contains("Climbers"); ) {
            ShadowLooper.idleMainLooper();
            groups = ApiServer.dump("group");
            Thread.sleep(50);
        }
        // "Hikers" must be gone as well, so the group was renamed rather than a second one added.
        assertTrue(groups, groups.contains("Climbers") && !groups.contains("Hikers"));
    }
}
