/*
 * Builds the ticket screen from a VIEW intent whose data is the ticket URL, then polls until the
 * web view's shadow records a loaded URL. After that, it passes the web view client an event link
 * and checks that the client claims it. The screen then finishes without starting another
 * activity.
 */
package jp.oblato.android.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import fensator.webview.WebViewBridge;
import server.SignedInServer;

/**
 * The event ticket page, started with VIEW and the page's URL: the signed-in web view loads it; following the page's
 * link to the event itself closes the screen instead of loading the event there.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTicketWebViewActivityTest {

    private static final String TICKET = "https://sns.example/event_ticket.pl?comm_id=1&id=2";

    /**
     * The rule gives each test method a signed-in server for the web view's page.
     */
    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void theTicketPageLoadsAndTheEventLinkClosesTheScreen() throws Exception {
        EventTicketWebViewActivity activity = Robolectric.buildActivity(EventTicketWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(TICKET))).setup().get();
        WebViewBridge bridge = activity.getWebViewBridge2();
        ShadowWebView page = shadowOf(bridge);
        // Polls for up to 60 s in 50 ms steps, because the load happens only once the main looper
        // runs.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && page.getLastLoadedUrl() == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(TICKET, page.getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // A true return means the client took the URL, so the web view doesn't load it. The screen
        // finishing with no next activity shows the link was neither shown here nor passed on.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(bridge, "https://oblato.jp/view_event.pl?comm_id=1&id=2"));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
