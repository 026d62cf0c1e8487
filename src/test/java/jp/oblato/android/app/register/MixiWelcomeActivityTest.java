/*
 * Builds the welcome screen without an API server or signed-in rule. It checks that creating the
 * screen stored the home page choice in default shared preferences. It then presses skip and
 * checks both the next started activity and that the welcome screen is finishing.
 */
package jp.oblato.android.app.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.R;

/**
 * The welcome screen after sign-up, as the password step opens it: home is set to open on the community feed, and
 * Skip goes on to the recommended communities.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiWelcomeActivityTest {

    @Test
    public void skipOpensTheRecommendedCommunities() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixiWelcomeActivity.class);
        MixiWelcomeActivity activity = Robolectric.buildActivity(MixiWelcomeActivity.class, intent).setup().get();

        // The value is already written right after setup, before any click, so starting the screen
        // is enough to store it.
        assertEquals("COMMUNITY_FEED", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("jp.oblato.android.app.home.model.last_viewing_page", null));

        activity.findViewById(R.id.exporegi_splash_skip_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(JoinMeMaybeCommunityActivity.class.getName(), next.getComponent().getClassName());
        // Skip must start the next screen and also finish this one, so back does not return to the
        // welcome screen.
        assertTrue(activity.isFinishing());
    }
}
