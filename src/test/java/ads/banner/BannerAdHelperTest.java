/*
 * Checks, against a signed-in test server, that the reminder list shows a seeded reminder and that
 * its ad banner ends up INVISIBLE. The test adds one reminder owned by the seed account, opens
 * NotificationActivity on the reminder tab, then keeps driving the main looper until the banner
 * view exists and is INVISIBLE, or until 60 seconds pass.
 */
package ads.banner;

import static jp.oblato.android.app.community.CommunitySeed.contains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.app.notification.NotificationActivity;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import server.ApiServer;
import server.SignedInServer;

/**
 * The banner under the reminder list, for a signed-in adult: once the list is loaded the banner is bid for and
 * requested; the ad network has no fill here, so the banner keeps its place, hidden (INVISIBLE, not GONE).
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdHelperTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void reminderListRequestsItsBanner() throws Exception {
        // The reminder's owner_id is the seed account's person id, looked up with the seed email
        // and password.
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        ApiServer.addEntity("reminder", "{\"owner_id\":\"" + me + "\",\"href\":\"https://sns.example/home.pl\","
                + "\"message\":\"Reply to Hanako\",\"color\":\"red\",\"notify_type\":\"NOTIFY_RED\",\"count\":1}");

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationActivity.class)
                .putExtra("switcherTarget", NotificationViewSwitcherType.MIXI_REMINDER);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();

        View banner = null;
        // 60e9 nanoseconds is 60 seconds; the loop ends sooner once the banner is found and
        // INVISIBLE.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && (banner == null || banner.getVisibility() != View.INVISIBLE); ) {
            // Idling runs queued main-thread work, such as delivered load results; the sleep
            // leaves background work time to finish.
            ShadowLooper.idleMainLooper();
            banner = activity.findViewById(R.id.ad_ad_view);
            Thread.sleep(100);
        }
        // Finding the reminder text anywhere in the window shows the list was loaded, not just the
        // banner.
        assertTrue(contains(activity.getWindow().getDecorView(), "Reply to Hanako"));
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }
}
