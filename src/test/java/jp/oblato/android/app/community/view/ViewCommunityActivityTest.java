package jp.oblato.android.app.community.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.app.community.CommunitySeed;

/**
 * A community opened as the search screen opens it: the screen loads it from the server and shows its name.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewCommunityActivityTest {

    private CommunitySeed seed;

    @Before
    public void setUp() {
        seed = CommunitySeed.member("topic");
    }

    @After
    public void tearDown() {
        CommunitySeed.stop();
    }

    @Test
    public void showsTheCommunity() throws Exception {
        Activity activity = CommunitySeed.open(ViewCommunityActivity.class,
                ViewCommunityActivity.createIntent(RuntimeEnvironment.getApplication(), seed.community, "search"));
        assertTrue(CommunitySeed.waitForText(activity, "River walkers"));
    }
}
