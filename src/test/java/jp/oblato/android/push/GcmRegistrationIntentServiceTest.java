package jp.oblato.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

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
 * Registering the device for push: the registration service handles the intent that carries the FCM token; the
 * server then holds the signed-in user's push observer with that token, and the caller hears success (1); a new token
 * replaces it.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmRegistrationIntentServiceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void tokenRegistersThePushObserver() {
        String me = ApiServer.personIdOf(ApiServer.SEED_EMAIL, ApiServer.SEED_PASSWORD);
        int[] code = {Integer.MIN_VALUE};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GcmRegistrationIntentService.class)
                .putExtra(GcmRegistrationIntentService.EXTRA_FCM_TOKEN, "fcm-token-1")
                .putExtra(GcmRegistrationIntentService.EXTRA_RESULT_RECEIVER, new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        code[0] = resultCode;
                    }
                });
        GcmRegistrationIntentService service =
                Robolectric.buildService(GcmRegistrationIntentService.class, intent).create().get();

        // What IntentService's worker thread calls for the start intent.
        service.onHandleIntent(intent);

        assertEquals(1, code[0]);
        String observers = ApiServer.dump("pushnotify.observer");
        assertTrue(observers, observers.contains("\"owner_id\":\"" + me + "\""));
        assertTrue(observers, observers.contains("\"token\":\"fcm-token-1\""));
    }

    /** A new FCM token replaces the observer: the old one is deleted on the server, then the device registers again. */
    @Test
    public void newTokenReplacesThePushObserver() {
        Application app = RuntimeEnvironment.getApplication();
        run(new Intent(app, GcmRegistrationIntentService.class)
                .putExtra(GcmRegistrationIntentService.EXTRA_FCM_TOKEN, "fcm-token-1"));
        shadowOf(app).clearStartedServices();

        Robolectric.setupService(FirebaseMessageService.class).onNewToken("fcm-token-2");
        run(nextRegistration(app));
        run(nextRegistration(app));
        ShadowLooper.idleMainLooper();

        assertFalse(ApiServer.dump("pushnotify.observer"), ApiServer.dump("pushnotify.observer").contains("fcm-token-1"));
        assertTrue(nextRegistration(app)
                .hasExtra("jp.oblato.android.push.GcmRegistrationIntentService.EXTRA_OBSERVER_CONFIGURATIONS"));
    }

    /** What IntentService's worker thread does with a start intent. */
    private static void run(Intent intent) {
        Robolectric.buildService(GcmRegistrationIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    /** The next start of the registration service (the token service may start in between). */
    private static Intent nextRegistration(Application app) {
        Intent started = shadowOf(app).getNextStartedService();
        while (!GcmRegistrationIntentService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }
}
