package jp.oblato.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import server.ApiServer;
import server.SignedInServer;

/**
 * After an app update the system's PACKAGE_REPLACED broadcast reaches the receiver; once the account is loaded the
 * signed-in device registers its push observer again through the registration service: the service fetches this
 * device's push token, and the server then holds the user's observer.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageReplacedReceiverTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void updateRegistersThePushObserverAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();

        // The broadcast as the system delivers it to the manifest's receiver.
        new PackageReplacedReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));

        Intent started = null;
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && started == null; ) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedService();
            if (started == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull(started);
        assertEquals(GcmRegistrationIntentService.class.getName(), started.getComponent().getClassName());

        // What IntentService's worker thread calls for the start intent; the token comes back on the main looper.
        Robolectric.buildService(GcmRegistrationIntentService.class, started).create().get().onHandleIntent(started);
        ShadowLooper.idleMainLooper();
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        assertTrue(ApiServer.dump("pushnotify.observer"),
                ApiServer.dump("pushnotify.observer").contains("\"owner_id\":\"" + me + "\""));
    }
}
