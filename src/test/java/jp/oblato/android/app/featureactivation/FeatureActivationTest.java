/*
 * Tests the feature-flag fetch through both of its entry points, the intent service and the
 * WorkManager worker. Both run against a server seeded with an enabled activation for "dummy". A
 * local broadcast receiver registered before each test collects the result announcements.
 * assertFlagOn then checks that exactly one announcement says the flag is enabled and that the
 * flag's preference file stores true under "dummy".
 */
package jp.oblato.android.app.featureactivation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.api.entity.featureactivation.FeatureActivationIdentifier;
import server.ApiServer;
import server.SignedInServer;

/**
 * The feature-flag fetch: the service handles its start intent, and the worker runs as WorkManager runs it; each asks
 * the server whether the feature is on, stores the answer and announces it in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureActivationTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver on the main thread as local broadcasts are delivered.
     */
    private final List<Intent> announced = new ArrayList<>();

    @Before
    public void setUp() {
        // "dummy" is the key that the worker input and the preference check both use.
        ApiServer.addEntity("feature.activation", "{\"identifier\":\"dummy\",\"enabled\":true}");
        // Registered before any fetch runs, so the single announcement cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent);
            }
        }, new IntentFilter(FeatureActivationIntentService.ACTION_ACTIVATION_RESULT));
    }

    private void assertFlagOn() {
        // LocalBroadcastManager delivers sendBroadcast through a main-thread handler, so the
        // looper must run before the receiver has been called.
        ShadowLooper.idleMainLooper();
        // Exactly one announcement; a second would mean the result was announced twice.
        assertEquals(1, announced.size());
        // The default is false, so a missing extra fails the check.
        assertTrue(announced.get(0).getBooleanExtra(FeatureActivationIntentService.EXTRA_IS_ENABLED, false));
        assertTrue(MixiPreferenceFiles.FEATURE_ACTIVATION_PREF.getPreferences(app).getBoolean("dummy", false));
    }

    @Test
    public void serviceFetchesTheFlag() {
        // The cast selects the Parcelable overload of putExtra for the identifier.
        Intent intent = new Intent(app, FeatureActivationIntentService.class)
                .putExtra(FeatureActivationIntentService.EXTRA_KEY, (Parcelable) FeatureActivationIdentifier.DUMMY);

        // What IntentService's worker thread calls for the start intent.
        Robolectric.buildService(FeatureActivationIntentService.class, intent).create().get().onHandleIntent(intent);

        assertFlagOn();
    }

    @Test
    public void workerFetchesTheFlag() {
        // The worker receives the identifier as a plain string under the same key the service's
        // intent uses.
        Data input = new Data.Builder().putString(FeatureActivationIntentService.EXTRA_KEY, "dummy").build();
        // What WorkManager hands the worker it runs.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);

        // doWork runs synchronously on the test thread and must report success before the flag is
        // checked.
        assertEquals(ListenableWorker.Result.success(), new FeatureActivation.Worker(app, parameters).doWork());
        assertFlagOn();
    }
}
