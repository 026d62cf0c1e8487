/*
 * Builds the payment activity with a client, item and price, waits for its web view to load the
 * payment page, then simulates a tap on the Google Play link through the web view client. It then
 * waits for an alert dialog and checks that it carries the common payment error text. It presses
 * the dialog's positive button and expects the activity to finish cancelled with errorCode 7. Both
 * waits poll the main looper rather than block, because the page and the dialog arrive through
 * asynchronous work.
 */
package jp.oblato.android.sdk.payment.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import jp.oblato.android.sdk.payment.PaymentActivity;
import jp.oblato.sdk.R;
import server.SignedInServer;

/**
 * Choosing Google Play on the payment screen asks the market whether billing is supported. The market stand-in
 * answers that billing is unavailable: the screen shows the error, and OK ends it with billing error 7.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void marketWithoutBillingShowsTheErrorAndEndsTheScreen() throws Exception {
        Intent intent = new Intent(app, PaymentActivity.class).putExtra("client_id", "game-1")
                .putExtra("item_id", "sword").putExtra("item_name", "Sword").putExtra("item_price", 300);
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView web = Shadows.shadowOf(webView);
        // Polls every 100 ms for up to 60 seconds (60e9 nanoseconds) until loadDataWithBaseURL has
        // been called, idling the main looper after each sleep so posted callbacks can run. If the
        // page never loads, getLastLoadDataWithBaseURL stays null and the next line throws.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && web.getLastLoadDataWithBaseURL() == null; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("mixi-payment://google_checkout"));

        // the user taps the page's Google Play link
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "mixi-payment://google_checkout");
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && ShadowAlertDialog.getLatestAlertDialog() == null; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        String message = Shadows.shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains(app.getString(R.string.client_payment_common_error_message)));
        // The click's listener runs through the main looper, which is idled next so the finishing
        // state and the result code and intent can be read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
        assertEquals(7, Shadows.shadowOf(activity).getResultIntent().getIntExtra("errorCode", 0));
    }
}
