package jp.oblato.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import server.SignedInServer;

/**
 * Registering the device for push: the registration service handles the intent that carries the FCM token; the
 * server then holds the signed-in user's push observer with that token, and the caller hears success (1).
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
}
