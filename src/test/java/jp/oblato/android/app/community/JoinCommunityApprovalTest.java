package jp.oblato.android.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.loader.app.LoaderManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jp.oblato.android.R;
import server.ApiServer;

/**
 * A visitor asks to join a community that approves its members: the request with its message reaches the server
 * and the screen closes; asking again while the request waits stores no second request; a refused request (a member
 * asking) says so and leaves the button to send again.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinCommunityApprovalTest {

    @After
    public void tearDown() {
        CommunitySeed.stop();
    }

    @Test
    public void theJoinRequestWithItsMessageReachesTheServer() throws Exception {
        Activity activity = request(CommunitySeed.visitor("topic"), "I walk every Sunday");
        assertTrue(activity.isFinishing());
        String members = ApiServer.dump("community.member");
        assertTrue(members, members.contains("\"status\":\"requested\"") && members.contains("I walk every Sunday"));
    }

    @Test
    public void aSecondRequestIsNotStoredAgain() throws Exception {
        CommunitySeed seed = CommunitySeed.visitor("topic");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + seed.community + "\",\"user_id\":\"" + seed.me
                + "\",\"status\":\"requested\"}");
        request(seed, "Me again");
        String members = ApiServer.dump("community.member");
        assertEquals(members, 1, members.split("\"requested\"").length - 1);
    }

    @Test
    public void aRefusedRequestSaysSoAndCanBeSentAgain() throws Exception {
        Activity activity = request(CommunitySeed.member("topic"), "Let me in");
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.submit_button).isEnabled());
        assertEquals(activity.getString(R.string.join_community_error), ShadowToast.getTextOfLatestToast());
    }

    /** Sends the request with the message from the screen, and waits for its answer. */
    private static Activity request(CommunitySeed seed, String message) throws InterruptedException {
        Activity activity = CommunitySeed.open(JoinCommunityApproval.class,
                new Intent(RuntimeEnvironment.getApplication(), JoinCommunityApproval.class)
                        .putExtra("COMMUNITY_ID", Integer.parseInt(seed.community)));
        ((EditText) activity.findViewById(R.id.message)).setText(message);
        activity.findViewById(R.id.submit_button).performClick();
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && LoaderManager.getInstance((JoinCommunityApproval) activity)
                .getLoader(R.id.join_approval_loader) != null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return activity;
    }
}
