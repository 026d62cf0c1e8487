/*
 * Each test starts the payment screen with intent extras naming the client and item, as another
 * app would. In the first test the screen registers the payment on the signed-in server and later
 * loads HTML into its web view. The test polls the main looper until that HTML arrives, then
 * checks the server's payment table and the page content. The second test leaves out the item
 * extras and reads the result code and result intent the screen finishes with.
 */
package jp.oblato.android.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import jp.oblato.sdk.R;
import server.ApiServer;
import server.SignedInServer;

/**
 * Another app starts the payment screen for an item: the payment is registered on the server, and with too few
 * points the screen shows the page to choose how to pay. Without the item's extras it ends with an error result.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private Application app;

    /**
     * Runs before each test, so every test reads the current application.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void registersThePaymentAndShowsThePointShortagePage() throws Exception {
        Intent intent = new Intent(app, PaymentActivity.class).putExtra("client_id", "game-1")
                .putExtra("item_id", "sword").putExtra("item_name", "Sword").putExtra("item_price", 300);
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        ShadowWebView web = Shadows.shadowOf((WebView) activity.findViewById(R.id.webview));

        // Polls for up to 60 seconds, sleeping 100 ms and then running main-thread work, until the
        // web view has received HTML through loadDataWithBaseURL.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && web.getLastLoadDataWithBaseURL() == null; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ApiServer.dump("payment").contains("\"client_id\":\"game-1\""));
        // The server stores the item under "id".
        assertTrue(ApiServer.dump("payment").contains("\"id\":\"sword\""));
        String html = web.getLastLoadDataWithBaseURL().data;
        // The page shows a balance of 0 against the 300 points needed, which is too few.
        assertTrue(html, html.contains("0 / 300 points"));
        assertTrue(html, html.contains("mixi-payment://google_checkout"));
    }

    @Test
    public void endsWithAnErrorWithoutTheItem() {
        Intent intent = new Intent(app, PaymentActivity.class).putExtra("client_id", "game-1");
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // Runs anything the screen posted to the main thread before its result is read.
        ShadowLooper.idleMainLooper();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        // The default of 0 makes a missing errorCode fail rather than match.
        assertEquals(99, shadow.getResultIntent().getIntExtra("errorCode", 0));
    }
}
