/*
 * Starts HomeActivity with a launcher intent, with no signed-in rule or server, and checks through
 * the activity's shadow that the logged-out top is the next activity started and that home is
 * finishing.
 */
package jp.oblato.android.app.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.oblato.android.logoff.MixiLogoffTopActivity;

/**
 * The launcher, started from the MAIN/LAUNCHER intent on a device with no account: the home screen hands over to
 * the logged-out top and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void withoutAccountTheLoggedOutTopOpens() {
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // No idling follows setup(), so the handover must happen within the lifecycle calls that
        // setup() makes.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launcher).setup();

        // A null here would mean home started nothing.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MixiLogoffTopActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
