/*
 * Calls the receiver's onReceive directly with two referrers in turn. It then checks that the
 * static preference file still holds the first one. Last, it polls the API server's recorded
 * install_referrer requests until a report from each referrer has arrived.
 */
package jp.oblato.android.analysis.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.common.entity.MixiPreferenceFiles;
import server.ApiServer;
import server.SignedInServer;

/**
 * The install referrer, delivered as the store's INSTALL_REFERRER broadcast: the first referrer is
 * kept, and each one is reported to the server with its fields.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallationReferrerReceiverTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void firstReferrerIsKeptAndEachIsReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The second referrer must not replace the stored first one.
        receive(context, "utm_source=store&utm_medium=banner");
        receive(context, "utm_source=later&utm_medium=mail");

        SharedPreferences prefs = MixiPreferenceFiles.STATIC.getPreferences(context);
        assertEquals("utm_source=store&utm_medium=banner", prefs.getString("install_referrer", null));

        // Reports are posted from a worker thread.
        String reports = "";
        // Waits up to 60 seconds; the loop ends early once the dump holds a value from each
        // referrer.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !(reports.contains("banner") && reports.contains("mail")); ) {
            Thread.sleep(50);
            reports = ApiServer.dump("install_referrer");
        }
        // One field from the first report and one from the second show that each was sent with its
        // parsed fields.
        assertTrue(reports, reports.contains("\"utm_source\":\"store\""));
        assertTrue(reports, reports.contains("\"utm_medium\":\"mail\""));
    }

    private static void receive(Context context, String referrer) {
        // The referrer string goes in the referrer extra of the store's broadcast action, as the
        // store delivers it.
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
        new InstallationReferrerReceiver().onReceive(context, intent);
    }
}
