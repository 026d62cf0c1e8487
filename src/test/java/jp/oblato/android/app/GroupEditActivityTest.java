/*
 * Both tests seed Bob on the server and on the device graph through DeviceGraph.store, turn the
 * stored row into a MixiPerson with cursorToPerson, and return that list to GroupEditActivity as
 * the picker's RESULT_OK result. The first test names the group, applies it, and polls the main
 * looper until the screen finishes, then checks the returned groupId against MixiGraphProvider's
 * group table. The second test recreates the activity between picking and applying, so the picked
 * member has to survive the recreation, and it checks the server's "group" dump instead. setUp
 * opens the device graph before each test.
 */
package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.DeviceGraph;
import server.SignedInServer;

/**
 * A new group of friends as the user makes it: the picker opens by itself, the picked friend becomes the member,
 * the name is typed and applied; the server creates the group and the screen returns its id, which the device's
 * group table then holds under the typed name.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupEditActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Before
    public void setUp() {
        // Each test stores persons and queries the group table, so the device graph is opened
        // before every test.
        DeviceGraph.open();
    }

    @Test
    public void newGroupIsCreatedWithThePickedFriend() throws Exception {
        // The friend as the graph sync leaves it on the device.
        String bobId = ApiServer.addPerson("Bob");
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ArrayList<MixiPerson> picked = new ArrayList<>();
        // The Uri returned by store is queried straight away, and only its first row is used.
        try (Cursor c = cr.query(DeviceGraph.store(bobId, "Bob"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The row goes through the provider's own row-to-person mapping, so the picked person
            // carries what the device stores for Bob.
            picked.add(MixiGraphProvider.cursorToPerson(c));
        }

        GroupEditActivity activity = Robolectric.buildActivity(GroupEditActivity.class).setup().get();
        // The screen started the picker for a result by itself; reusing that recorded intent lets
        // receiveResult match its request.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PersonPickerActivity.class.getName(), picker.getComponent().getClassName());
        // RESULT_OK with a one-person list, so Bob becomes the only member.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("mixiPersonList", picked));

        ((TextView) activity.findViewById(R.id.group_name)).setText("Hikers");
        // With a member and a name set, the apply button must already be enabled.
        assertTrue(activity.findViewById(R.id.ApplyGroupMemberButton).isEnabled());
        activity.findViewById(R.id.ApplyGroupMemberButton).performClick();
        // Group creation ends asynchronously, so the loop idles the looper every 100 ms, for up to
        // 60 seconds, until the screen finishes.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !activity.isFinishing(); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The created group's id comes back as the "groupId" extra of the result intent.
        String groupId = shadowOf(activity).getResultIntent().getStringExtra("groupId");
        assertNotNull(groupId);
        // This is the provider's group path, appended to CONTENT_URI.
        Uri groups = MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("group").build();
        // Selecting by the returned id checks that this exact group is stored under the typed
        // title.
        try (Cursor c = cr.query(groups, new String[]{"title"}, "id=?", new String[]{groupId}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Hikers", c.getString(0));
        }
    }

    @Test
    public void pickedFriendStaysWhenTheScreenTurns() throws Exception {
        String bobId = ApiServer.addPerson("Bob");
        ArrayList<MixiPerson> picked = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(DeviceGraph.store(bobId, "Bob"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            picked.add(MixiGraphProvider.cursorToPerson(c));
        }
        ActivityController<GroupEditActivity> screen = Robolectric.buildActivity(GroupEditActivity.class).setup();
        Intent picker = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        shadowOf(screen.get()).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("mixiPersonList", picked));

        // recreate destroys the instance and builds a new one, which must restore the picked list;
        // a grid count of 1 shows that Bob was kept.
        GroupEditActivity activity = screen.recreate().get();
        assertEquals(1, ((GridView) activity.findViewById(R.id.GroupMemberGridView)).getAdapter().getCount());
        ((TextView) activity.findViewById(R.id.group_name)).setText("Hikers");
        activity.findViewById(R.id.ApplyGroupMemberButton).performClick();
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !activity.isFinishing(); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // A dump holding both the name and Bob's id shows that the member survived the recreation
        // all the way to the server.
        String groups = ApiServer.dump("group");
        assertTrue(groups, groups.contains("Hikers") && groups.contains(bobId));
    }
}
