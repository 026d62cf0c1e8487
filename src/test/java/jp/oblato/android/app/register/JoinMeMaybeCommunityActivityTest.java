/*
 * Adds one community in setUp, then follows the app's own path: the welcome screen's skip button
 * produces the intent that builds the recommendation screen. The test polls until the grid lists
 * the community, picks it and presses join. It then polls for the next started activity, which
 * must be home, and checks that the server's membership dump holds the signed-in member and the
 * community.
 */
package jp.oblato.android.app.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.app.home.ui.HomeActivity;
import server.ApiServer;
import server.SignedInServer;

/**
 * The recommended communities after sign-up, as the welcome screen's Skip opens them: the user picks one, joins it (the
 * server then holds the membership) and goes on to home.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinMeMaybeCommunityActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    /**
     * The seed account's member id and the new community's id are both set in setUp and read in
     * the final membership check.
     */
    private String me;
    private String community;

    @Before
    public void setUp() {
        me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        community = ApiServer.addEntity("community", "{\"name\":\"River walkers\"}");
    }

    @Test
    public void thePickedCommunityIsJoinedAndHomeOpens() throws Exception {
        MixiWelcomeActivity welcome = Robolectric.buildActivity(MixiWelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.exporegi_splash_skip_btn).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Building from the welcome screen's own intent, not a fresh one, keeps any extras the
        // welcome screen adds.
        JoinMeMaybeCommunityActivity activity = Robolectric.buildActivity(JoinMeMaybeCommunityActivity.class, next)
                .setup().get();

        GridView grid = activity.findViewById(R.id.recommended_communities);
        // Polls for up to 60 seconds until the adapter has items. The grid is looked up only once,
        // so its adapter must already exist right after setup.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && grid.getAdapter().getCount() == 0; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        activity.findViewById(R.id.btn_join).performClick();

        Intent home = null;
        // The join finishes asynchronously, so the started activity is polled for rather than read
        // once.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && home == null; ) {
            ShadowLooper.idleMainLooper();
            home = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        String members = ApiServer.dump("community.member");
        // Both ids must appear somewhere in the dump; they are not checked to be on the same row.
        assertTrue(members, members.contains("\"user_id\":\"" + me + "\"") && members.contains(community));
    }
}
