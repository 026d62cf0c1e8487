package jp.oblato.android.app.community.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import server.ApiServer;
import server.TestAccounts;

/**
 * A community opened as the search screen opens it: the screen loads it from the server and shows its name.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewCommunityActivityTest {

    private String community;

    @Before
    public void setUp() {
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        community = ApiServer.addEntity("community", "{\"name\":\"River walkers\",\"owner_id\":\"" + me + "\"}");
        ApiServer.addEntity("community.member", "{\"community_id\":\"" + community + "\",\"user_id\":\"" + me
                + "\",\"status\":\"member\"}");
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void showsTheCommunity() throws Exception {
        Activity activity = Robolectric.buildActivity(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), community, "search"))
                .setup().get();
        assertTrue(waitForText(activity, "River walkers"));
    }

    static boolean waitForText(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (contains(activity.getWindow().getDecorView(), text)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
