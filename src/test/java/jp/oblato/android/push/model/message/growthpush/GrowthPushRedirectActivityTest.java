/*
 * Builds GrowthPushRedirectActivity with a target intent in its extra, then reads back the
 * activity it started and checks that it finished itself. The redirect helper serves both cases of
 * the single test.
 */
package jp.oblato.android.push.model.message.growthpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.app.home.ui.SplashActivity;
import jp.oblato.android.app.preference.PreferencesActivity;

/**
 * A GrowthPush notification tapped: its target is opened when it is one of the app's own screens; any other target
 * gives way to the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthPushRedirectActivityTest {

    /**
     * Key under which the test hands the target intent to the redirect activity.
     */
    private static final String EXTRA =
            "jp.oblato.android.push.model.message.growthpush.GrowthPushRedirectActivity.EXTRA_LAUNCH_ACTIVITY_INTENT";

    private static Intent redirect(Intent target) {
        Application app = RuntimeEnvironment.getApplication();
        GrowthPushRedirectActivity activity = Robolectric.buildActivity(GrowthPushRedirectActivity.class,
                new Intent(app, GrowthPushRedirectActivity.class).putExtra(EXTRA, target)).setup().get();
        // The activity only forwards. It is already finishing when setup returns, and what it
        // launched is read from its shadow.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ownScreenIsOpenedAndOthersGiveWayToSplash() {
        Intent own = new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent opened = redirect(own);
        assertEquals(PreferencesActivity.class.getName(), opened.getComponent().getClassName());
        // The read-URI grant flag set on the target is absent from the intent that is opened, so
        // the masked flags must be 0.
        assertEquals(0, opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // A component in another package stands for any outside target, and the splash screen must
        // open in its place.
        Intent foreign = new Intent().setComponent(new ComponentName("com.example.other", "com.example.other.Main"));
        assertEquals(SplashActivity.class.getName(), redirect(foreign).getComponent().getClassName());
    }
}
