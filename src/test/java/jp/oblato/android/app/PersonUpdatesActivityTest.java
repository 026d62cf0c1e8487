package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.R;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.SignedInServer;

/**
 * A friend's update history, opened with the friend as the profile and the live wallpaper open it ("user"):
 * it lists the friend's own posts that the server holds, and offers to send the friend a message.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonUpdatesActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void listsTheFriendsUpdates() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, friend);
        ApiServer.addEntity("diary", "{\"owner_id\":\"" + friend + "\",\"title\":\"Mountain trip\","
                + "\"body\":\"We climbed.\",\"images\":[]}");
        String other = ApiServer.addPerson("Carol");
        ApiServer.addEntity("diary", "{\"owner_id\":\"" + other + "\",\"title\":\"Not Bob's\",\"body\":\"x\",\"images\":[]}");

        Context context = RuntimeEnvironment.getApplication();
        MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
        builder.setId(friend);
        builder.setDisplayName("Bob");
        builder.setThumbnailUrl(ApiServer.baseUrl() + "/img/person/" + friend + "m.jpg");
        Intent intent = new Intent(context, PersonUpdatesActivity.class).putExtra("user", builder.build());
        PersonUpdatesActivity activity = Robolectric.buildActivity(PersonUpdatesActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.Timeline);
        for (int i = 0; i < 100 && list.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mountain trip", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send_message_button).getVisibility());
        assertEquals("Send a message", ((TextView) activity.findViewById(R.id.send_message_button)).getText().toString());
    }
}
