/*
 * Opens the settings screen for one target through an intent extra. In the first test, message
 * notifications are unchecked and the screen is then taken through pause, stop and destroy. The
 * first service started afterwards must be the push registration service, and its map of observer
 * settings must carry "0" for message. In the second test, commented entries are unchecked, the
 * screen is left, and a second instance opened with the same intent must show the disabled
 * summary.
 */
package jp.oblato.android.app.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.oblato.android.R;
import jp.oblato.android.push.GcmRegistrationIntentService;
import server.SignedInServer;

/**
 * The older notification settings of one category (its "target"): turning message notifications off is sent to the
 * push observer when the screen is left; commented entries turned off read off when the screen is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPreferenceTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void turningMessagesOffIsSentOnLeaving() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationPreference.class).putExtra("target", "message");
        ActivityController<NotificationPreference> controller =
                Robolectric.buildActivity(NotificationPreference.class, intent).setup();
        // Cleared after setup, so the next started service is the one sent on leaving and not
        // anything started while the screen opened.
        shadowOf(app).clearStartedServices();
        ((CheckBoxPreference) controller.get().findPreference("messagePushNotificationState")).setChecked(false);

        // Leaving goes through pause, stop and destroy in order, as the system would; the update
        // is only looked for after the whole sequence.
        controller.pause().stop().destroy();

        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(GcmRegistrationIntentService.class.getName(), update.getComponent().getClassName());
        // The extra is a serialized HashMap keyed by category; after unchecking, the "message"
        // entry must be the string "0".
        assertEquals("0", ((HashMap<?, ?>) update.getSerializableExtra(
                "jp.oblato.android.push.GcmRegistrationIntentService.EXTRA_OBSERVER_CONFIGURATIONS")).get("message"));
    }

    @Test
    public void commentedEntriesTurnedOffReadOffWhenOpenedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationPreference.class).putExtra("target", "commented_entries");
        ActivityController<NotificationPreference> controller =
                Robolectric.buildActivity(NotificationPreference.class, intent).setup();
        ((CheckBoxPreference) controller.get().findPreference("mixiCommentedEntriesSyncState")).setChecked(false);
        // The screen is left before reopening, so the unchecked state is in place when the second
        // instance reads it.
        controller.pause().stop().destroy();

        // A new activity built from the same intent only has stored settings to go on, so its
        // summary must be the disabled text.
        NotificationPreference again = Robolectric.buildActivity(NotificationPreference.class, intent).setup().get();
        assertEquals(app.getString(R.string.pref_commented_entries_sync_status_disable),
                again.findPreference("mixiCommentedEntriesSyncState").getSummary().toString());
    }
}
