/*
 * Builds the settings activity under Robolectric, finds its preference fragment by its container
 * id, sets the sync list preference to its last choice, and reads the stored value and the summary
 * back. It then clicks the notification entry and checks which activity that click started. Every
 * step uses the same activity instance, so the stored value is read from that activity's default
 * shared preferences.
 */
package jp.oblato.android.app.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import server.SignedInServer;

/**
 * The settings screen as the menu opens it: the entries of preferences.xml show, turning the friend list updates
 * off is stored and summarised, and the notification entry opens the notification settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void showsSettingsAndStoresAChange() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferencesActivity.class);
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        // Runs the main-looper work queued during setup, such as a pending fragment commit, so the
        // fragment can be found by its container id.
        ShadowLooper.idleMainLooper();
        PreferenceFragment fragment = (PreferenceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.preferences_fragment);
        assertNotNull(fragment);

        Preference notifications = fragment.findPreference("checkSettings");
        assertNotNull(notifications);

        ListPreference graphSync = fragment.findPreference("graphSyncPeriod");
        assertNotNull(graphSync);
        // The code appends the "no" choice to the entries of the XML.
        assertEquals("no", graphSync.getEntryValues()[graphSync.getEntryValues().length - 1].toString());
        // This copies what a user's pick does: the change listener can refuse the value, and
        // setValue runs only if it accepts. A refusing listener would leave the value unstored and
        // fail the next assertion.
        if (graphSync.callChangeListener("no")) {
            graphSync.setValue("no");
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("no", prefs.getString("graphSyncPeriod", null));
        assertEquals(activity.getString(R.string.preference_graph_sync_disabled_summary), graphSync.getSummary());

        notifications.performClick();
        // Pops the intent Robolectric recorded for the click; it is null if no activity was
        // started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(NotificationPreferenceActivity.class.getName(), started.getComponent().getClassName());
    }
}
