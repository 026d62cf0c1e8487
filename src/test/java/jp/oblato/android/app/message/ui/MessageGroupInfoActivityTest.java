/*
 * Reaches a group thread's info screen by the route a user takes. A thread with two recipients is
 * created through the server's send call, and the talk screen is built and polled until its member
 * header is visible. A click on that header gives the intent that builds the info activity. One
 * test reads the member names and the list title. The other seeds a friend into the local graph
 * provider, opens the member picker from the info menu, checks and confirms that friend, and reads
 * the picker's result.
 */
package jp.oblato.android.app.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import jp.oblato.android.R;
import jp.oblato.android.common.ui.UserPickerFragment;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.SignedInServer;
import server.SyncStatusShadow;
import server.TestAccounts;

/**
 * A group thread's info, opened as the talk screen opens it (a tap on the member header): the members the server
 * holds for the thread are listed under their count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class MessageGroupInfoActivityTest {

    /**
     * The rule's token sends the opening message, which makes the viewer a member of the new
     * thread.
     */
    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /** Bob and Carol's group thread with the viewer; its info screen as a tap on the talk screen's header opens it. */
    private MessageGroupInfoActivity openGroupInfo() throws Exception {
        // Passing two ids as a JSON array in to_id makes this a group thread, the only kind whose
        // header the loop below waits to see.
        String bob = ApiServer.addAccount("bob@example.com", "pw", "Bob");
        String carol = ApiServer.addAccount("carol@example.com", "pw", "Carol");
        String thread = TestAccounts.rpc(server.token, "jp.oblato.message.send",
                "{\"to_id\":[\"" + bob + "\",\"" + carol + "\"],\"body\":\"picnic?\"}").getAsJsonObject("result")
                .get("thread_id").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageTimelineActivity.class)
                .putExtra("threadId", thread);
        MessageTimelineActivity timeline = Robolectric.buildActivity(MessageTimelineActivity.class, intent).setup().get();
        // The header can exist before the thread loads, so the loop waits for VISIBLE, not merely
        // for the view. After 60 seconds the click runs anyway.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && (timeline.findViewById(R.id.header) == null
                || timeline.findViewById(R.id.header).getVisibility() != View.VISIBLE); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        timeline.findViewById(R.id.header).performClick();
        // Asserting the recorded intent's target first makes a wrong destination fail here, not as
        // a confusing error inside buildActivity.
        Intent info = shadowOf(timeline).getNextStartedActivity();
        assertEquals(MessageGroupInfoActivity.class.getName(), info.getComponent().getClassName());
        return Robolectric.buildActivity(MessageGroupInfoActivity.class, info).setup().get();
    }

    @Test
    public void listsTheGroupsMembers() throws Exception {
        MessageGroupInfoActivity activity = openGroupInfo();

        // The member list belongs to a fragment that setup has already attached, so the activity
        // can find it by id.
        ListView list = activity.findViewById(R.id.fragment_thread_members_list);
        StringBuilder names = new StringBuilder();
        // getView with a null convertView inflates a fresh row for every position, so names are
        // read even though Robolectric has not laid the list out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.person_name)).getText())
                    .append('\n');
        }
        // Only the presence of both names is checked; their order and any other rows are not.
        assertTrue(names.toString(), names.toString().contains("Bob") && names.toString().contains("Carol"));
        // The expected title fills the same format string with the adapter's own count, so the
        // check holds whatever number of rows the server returns.
        assertEquals(activity.getString(R.string.message_members_list_title, list.getAdapter().getCount()),
                ((TextView) activity.findViewById(R.id.name_list_title)).getText().toString());
    }

    /**
     * Adding a member from the info screen's menu: a friend on the device checked in the picker (after the server's
     * access check) and confirmed comes back as the picker's result.
     */
    @Test
    public void picksAFriendToAdd() throws Exception {
        // Registers the provider under its authority so the insert below and the picker's queries
        // reach a live instance.
        Robolectric.setupContentProvider(MixiGraphProvider.class, "jp.oblato.android.provider.mixigraphprovider");
        String dave = ApiServer.addPerson("Dave");
        // The row puts the server person id in both id and platform_user_id, so the picked
        // person's getId equals dave.
        ContentValues values = new ContentValues();
        values.put("id", dave);
        values.put("platform_user_id", dave);
        values.put("display_name", "Dave");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("person").build(), values);
        MessageGroupInfoActivity info = openGroupInfo();

        // clickMenuItem runs the item as if it were tapped. The picker it starts is recorded, then
        // built by hand below.
        shadowOf(info).clickMenuItem(R.id.action_add_member);
        Intent pick = shadowOf(info).getNextStartedActivity();
        MessageUserPickerActivity picker = Robolectric.buildActivity(MessageUserPickerActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.userGrid);
        // Polls until the grid has a cell. The test then treats position 0 as Dave and clicks it
        // with id 0.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (grid.getAdapter() == null || grid.getAdapter().getCount() == 0); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        UserPickerFragment fragment = (UserPickerFragment) picker.getSupportFragmentManager()
                .findFragmentByTag("UserPickerFragment");
        // The check becomes visible through getCheckedCount only after the looper delivers it, so
        // the loop waits before submitting.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && fragment.getCheckedCount() == 0; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The done item shows as its action view; a tap there performs the item.
        ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().findItem(R.id.MenuItemSubmitPickUser).getActionView()
                .performClick();
        // This idle lets the confirmation dialog appear before getLatestDialog reads it. The next
        // idle lets the positive button's handler set the result.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picked people come back as a parcelable list under checkedPersons, the same key the
        // timeline test feeds back as a picker result.
        ArrayList<MixiPerson> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("checkedPersons");
        assertEquals(1, picked.size());
        assertEquals(dave, picked.get(0).getId());
    }
}
