/*
 * Stores a wall message written by Bob on his own wall and opens the wall screen for him with a
 * built member. It waits until the message shows and its reply button is laid out, then checks the
 * message text and the reply button's size and label.
 */
package jp.oblato.android.profile.wall;

import static jp.oblato.android.app.community.CommunitySeed.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.android.R;
import jp.oblato.android.app.community.CommunitySeed;
import jp.oblato.entity.MixiPerson;
import server.ApiServer;
import server.SignedInServer;

/**
 * A friend's wall as the profile opens it: the messages on that wall are listed, the friend's with its reply button.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiWallActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * Adds each TextView's text as its own list element, depth-first, so later checks match whole
     * texts.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void friendsWallListsItsMessages() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Bob");
        ApiServer.addFriend(me, friend);
        // Owner and writer are both the friend, which makes this the friend's own message, the one
        // shown with a reply button.
        ApiServer.addEntity("wall.message", "{\"owner_id\":\"" + friend + "\",\"user_id\":\"" + friend
                + "\",\"body\":\"Hello from Bob\"}");

        Context context = RuntimeEnvironment.getApplication();
        MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
        builder.setId(friend);
        builder.setDisplayName("Bob");
        // The activity takes the wall's member as a built person, not as an id.
        Intent intent = new Intent(context, MixiWallActivity.class)
                .putExtra("jp.oblato.android.profile.wall.MixiWallActivity.EXTRA_TARGET_MEMBER", builder.build());
        MixiWallActivity activity = Robolectric.buildActivity(MixiWallActivity.class, intent).setup().get();
        // Bob's message, laid out with its reply button
        idleUntil(() -> CommunitySeed.contains(activity.getWindow().getDecorView(), "Hello from Bob")
                && activity.findViewById(R.id.reply_event) != null && activity.findViewById(R.id.reply_event).getHeight() > 0);

        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // contains on the list compares whole texts, so a TextView holding only part of the
        // message would not count.
        assertTrue(texts.toString(), texts.contains("Hello from Bob"));
        // Bob's entry offers its reply
        TextView reply = activity.findViewById(R.id.reply_event);
        // The reply button must be shown and laid out, with a nonzero height.
        assertTrue(reply.getWidth() + "x" + reply.getHeight(), reply.isShown() && reply.getHeight() > 0);
        assertEquals("Comment", reply.getText().toString());
    }
}
