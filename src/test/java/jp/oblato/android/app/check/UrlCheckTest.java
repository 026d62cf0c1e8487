/*
 * Follows a shared URL from the share intent to a check stored on the server. The redirector's
 * chooser dialog starts the preview fetcher. The test starts the fetcher itself and polls until it
 * starts the compose screen. It then fills in the body, waits for the visibility default, sends,
 * and runs the queued upload service by hand until the server's check dump holds the text.
 * Robolectric only records started activities and services, so each step is built from the intent
 * the previous step recorded.
 */
package jp.oblato.android.app.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.app.IntentRedirector;
import jp.oblato.android.app.check.fetcher.UrlCheckPreviewFetcherActivity;
import jp.oblato.android.service.QueuedUploaderService;
import server.ApiServer;
import server.SignedInServer;

/**
 * A URL another app shares, sent as a check: the share chooser's check item fetches the page's preview from the server,
 * the check screen opens with it, and its post is stored by the server as a check of that URL.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlCheckTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void sharedUrlIsPostedAsACheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Built as another app's plain-text share, with the URL as its only text.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://shop.example/kettle");
        IntentRedirector redirector = Robolectric.buildActivity(IntentRedirector.class, send).setup().get();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        // Robolectric records the started activity instead of launching it, so the test builds the
        // next screen from this intent.
        Intent fetch = shadowOf(redirector).getNextStartedActivity();
        assertEquals(UrlCheckPreviewFetcherActivity.class.getName(), fetch.getComponent().getClassName());

        UrlCheckPreviewFetcherActivity fetcher = Robolectric.buildActivity(UrlCheckPreviewFetcherActivity.class, fetch)
                .setup().get();
        Intent compose = null;
        // The fetcher loads the preview in the background; polls up to 60 seconds for it to start
        // the next screen.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && compose == null; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            compose = shadowOf(fetcher).getNextStartedActivity();
        }
        assertEquals(CheckComposeActivity.class.getName(), compose.getComponent().getClassName());

        CheckComposeActivity activity = Robolectric.buildActivity(CheckComposeActivity.class, compose).setup().get();
        ((EditText) activity.findViewById(R.id.check_body)).setText("Nice kettle");
        // the visibility list loads its default in the background
        Spinner visibility = activity.findViewById(R.id.visibility_list);
        // Polls up to 60 seconds until the spinner has a selected item.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && visibility.getSelectedItem() == null; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // the sign-in started the token service; only what the post starts counts
        shadowOf(app).clearStartedServices();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_check_send));
        // Sending queues the post by starting the uploader service, which Robolectric only
        // records.
        Intent queued = shadowOf(app).getNextStartedService();
        // Creates the service and delivers one start command (flags 0, start ID 1) with the queued
        // intent, so the upload actually runs.
        Robolectric.buildService(QueuedUploaderService.class, queued).create().startCommand(0, 1);
        // Polls the server's stored checks until the body text arrives or 60 seconds pass.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !ApiServer.dump("check").contains("Nice kettle"); ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        String checks = ApiServer.dump("check");
        // Both the shared URL and the typed body must be stored, so the check is of the shared
        // page.
        assertTrue(checks, checks.contains("https://shop.example/kettle") && checks.contains("Nice kettle"));
        activity.finish();
    }
}
