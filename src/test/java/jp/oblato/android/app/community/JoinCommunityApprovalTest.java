package jp.oblato.android.app.community;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import server.ApiServer;

/**
 * A visitor asks to join a community that approves its members: the request with its message reaches the server
 * and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinCommunityApprovalTest {

    @After
    public void tearDown() {
        CommunitySeed.stop();
    }

    @Test
    public void theJoinRequestWithItsMessageReachesTheServer() throws Exception {
        CommunitySeed seed = CommunitySeed.visitor("topic");
        Activity activity = CommunitySeed.open(JoinCommunityApproval.class,
                new Intent(RuntimeEnvironment.getApplication(), JoinCommunityApproval.class)
                        .putExtra("COMMUNITY_ID", Integer.parseInt(seed.community)));
        ((EditText) activity.findViewById(R.id.message)).setText("I walk every Sunday");
        activity.findViewById(R.id.submit_button).performClick();

        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(activity.isFinishing());
        String members = ApiServer.dump("community.member");
        assertTrue(members, members.contains("\"status\":\"requested\"") && members.contains("I walk every Sunday"));
    }
}
