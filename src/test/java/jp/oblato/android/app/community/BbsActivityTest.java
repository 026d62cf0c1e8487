package jp.oblato.android.app.community;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import server.ApiServer;
import server.RowTexts;
import server.TestAccounts;

/**
 * A topic link (http://community.example/view_bbs.pl?comm_id=..&id=..) opened as the system opens it: the screen
 * loads the topic and its comments from the server and lists them under the topic.
 */
@RunWith(RobolectricTestRunner.class)
public class BbsActivityTest {

    private String community;
    private String bbs;

    @Before
    public void setUp() {
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        String friend = ApiServer.addPerson("Hanako");
        community = ApiServer.addEntity("community", "{\"name\":\"River walkers\",\"owner_id\":\"" + me + "\"}");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + community + "\",\"user_id\":\"" + me
                + "\",\"status\":\"member\"}");
        bbs = ApiServer.addEntity("community.bbs", "{\"community_id\":\"" + community + "\",\"bbs_type\":\"topic\","
                + "\"bbs_title\":\"Spring walk\",\"bbs_body\":\"Who comes?\",\"owner_id\":\"" + me
                + "\",\"create_timestamp\":1700000000,\"last_comment_timestamp\":1700000100}");
        ApiServer.addEntity("community.bbs.comment", "{\"community_id\":\"" + community + "\",\"bbs_id\":\"" + bbs
                + "\",\"comment_number\":1,\"comment_body\":\"I will come\",\"user_id\":\"" + friend
                + "\",\"timestamp\":1700000100}");
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void theTopicLinkShowsTheTopicWithItsComments() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://community.example/view_bbs.pl?comm_id=" + community + "&id=" + bbs));
        link.setClass(RuntimeEnvironment.getApplication(), BbsActivity.class);
        Activity activity = Robolectric.buildActivity(BbsActivity.class, link).setup().get();

        String rows = "";
        for (int i = 0; i < 100 && !(rows.contains("Spring walk") && rows.contains("I will come")); i++) {
            ShadowLooper.idleMainLooper();
            ListView list = activity.findViewById(R.id.list_view);
            rows = list == null ? "" : RowTexts.of(list);
            Thread.sleep(100);
        }
        assertTrue(rows, rows.contains("Spring walk"));
        assertTrue(rows, rows.contains("Who comes?"));
        assertTrue(rows, rows.contains("I will come"));
    }
}
