package ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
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
import jp.oblato.android.R;
import jp.oblato.android.app.notification.NotificationActivity;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import server.ApiServer;
import server.TestAccounts;

/**
 * The banner under the reminder list, for a signed-in adult: once the list is loaded the banner is bid for and
 * requested; the ad network has no fill here, so the banner keeps its place, hidden (INVISIBLE, not GONE).
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdHelperTest {

    @Before
    public void setUp() {
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void reminderListRequestsItsBanner() throws Exception {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        ApiServer.addEntity("reminder", "{\"owner_id\":\"" + me + "\",\"href\":\"https://sns.example/home.pl\","
                + "\"message\":\"Reply to Hanako\",\"color\":\"red\",\"notify_type\":\"NOTIFY_RED\",\"count\":1}");

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationActivity.class)
                .putExtra("switcherTarget", NotificationViewSwitcherType.MIXI_REMINDER);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();

        View banner = null;
        for (int i = 0; i < 100 && (banner == null || banner.getVisibility() != View.INVISIBLE); i++) {
            ShadowLooper.idleMainLooper();
            banner = activity.findViewById(R.id.ad_ad_view);
            Thread.sleep(100);
        }
        assertTrue(contains(activity.getWindow().getDecorView(), "Reply to Hanako"));
        assertEquals(View.INVISIBLE, banner.getVisibility());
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
