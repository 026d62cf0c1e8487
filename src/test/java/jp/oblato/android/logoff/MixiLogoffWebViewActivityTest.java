package jp.oblato.android.logoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import jp.oblato.android.R;

/**
 * A web page read while signed out, as the signed-out top page opens a link (VIEW with the page's URL): the page is
 * loaded in the screen's web view, the menu's sign-up opens the registration page, and Up returns to the top page.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiLogoffWebViewActivityTest {

    private static final String PAGE = "https://sns.example/help.pl";

    @Test
    public void thePageLoadsAndTheMenuLeadsOn() throws Exception {
        MixiLogoffWebViewActivity activity = Robolectric.buildActivity(MixiLogoffWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        ShadowWebView page = shadowOf(activity.getWebViewBridge2());
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !PAGE.equals(page.getLastLoadedUrl()); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(PAGE, page.getLastLoadedUrl());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sign_up));
        Intent signUp = null;
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && signUp == null; ) {
            ShadowLooper.idleMainLooper();
            signUp = shadowOf(activity).getNextStartedActivity();
            if (signUp == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull(signUp);
        // the page is opened through the signed-out token login, which then goes on to it
        assertTrue(signUp.getDataString(), signUp.getDataString().contains("register.pl"));

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent top = shadowOf(activity).getNextStartedActivity();
        assertEquals(MixiLogoffTopActivity.class.getName(), top.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
