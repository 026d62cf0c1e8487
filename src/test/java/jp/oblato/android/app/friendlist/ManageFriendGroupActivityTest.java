package jp.oblato.android.app.friendlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.provider.MixiGraphProvider;
import server.ApiServer;
import server.DeviceGraph;
import server.SignedInServer;
import server.RowTexts;
import server.SyncStatusShadow;
import server.TestAccounts;

/** The friend groups held on the device are listed; a group's menu opens its info, which lists its members. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class ManageFriendGroupActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Before
    public void setUp() {
        DeviceGraph.open();
    }

    private static String waitForRows(ListView list, String text) throws Exception {
        String texts = "";
        for (int i = 0; i < 50 && !texts.contains(text); i++) {
            ShadowLooper.idleMainLooper();
            texts = RowTexts.of(list);
            Thread.sleep(100);
        }
        return texts;
    }

    @Test
    public void groupInfoListsTheMembers() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        String bob = ApiServer.addPerson("Bob");
        Uri bobRow = DeviceGraph.store(bob, "Bob");
        ContentValues group = new ContentValues();
        group.put("id", "g1");
        group.put("title", "Hikers");
        Uri groupRow = cr.insert(MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("group").build(), group);
        ContentValues member = new ContentValues();
        member.put("person_pid", ContentUris.parseId(bobRow));
        member.put("person_id", bob);
        cr.insert(groupRow.buildUpon().appendPath("member").build(), member);

        ManageFriendGroupActivity activity = Robolectric.buildActivity(ManageFriendGroupActivity.class).setup().get();
        ListView groups = activity.findViewById(R.id.list);
        String texts = waitForRows(groups, "Hikers");
        assertTrue(texts, texts.contains("Hikers"));

        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        activity.findViewById(R.id.info).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendGroupInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("g1", info.getStringExtra("group_field_id"));

        FriendGroupInfoActivity infoActivity = Robolectric.buildActivity(FriendGroupInfoActivity.class, info).setup().get();
        texts = waitForRows(infoActivity.findViewById(R.id.listView), "Bob");
        assertTrue(texts, texts.contains("Bob"));
    }
}
