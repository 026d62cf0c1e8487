/*
 * Registers the device first by running the registration service on a token, then clears the
 * started services and walks the settings UI: the top notification settings screen, its comment
 * entry, and the comment type screen's enabled switch. Turning the switch off is expected to store
 * the setting and start the registration service again. The test then runs that service by hand so
 * that it can check the server's observer record.
 */
package jp.oblato.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.R;
import jp.oblato.android.app.preference.NotificationPreferenceActivity;
import jp.oblato.android.app.preference.NotificationPreferenceTypeActivity;
import jp.oblato.android.notification.NotificationPreferenceType;
import server.ApiServer;
import server.SignedInServer;

/**
 * The comment notification settings of a device registered for push, opened from the notification settings' list:
 * turning the comment notifications off asks the registration service to update the observer, and the server's
 * observer then holds comment off ("0").
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void turningCommentsOffUpdatesTheObserver() {
        Application app = RuntimeEnvironment.getApplication();
        // Registration first gives the server an observer record for this token, whose comment
        // field the later update is expected to change.
        Intent register = new Intent(app, GcmRegistrationIntentService.class)
                .putExtra(GcmRegistrationIntentService.EXTRA_FCM_TOKEN, "fcm-token-1");
        Robolectric.buildService(GcmRegistrationIntentService.class, register).create().get().onHandleIntent(register);
        // Clearing the queue here means the next started service read after the switch change is
        // the one that change caused, not this registration.
        shadowOf(app).clearStartedServices();

        // The notification settings as the settings screen opens them; their comment entry opens its own settings.
        NotificationPreferenceActivity top = Robolectric.buildActivity(NotificationPreferenceActivity.class).setup().get();
        PreferenceFragmentCompat types = (PreferenceFragmentCompat) top.getSupportFragmentManager()
                .findFragmentByTag("NotificationPreferenceFragment");
        // Clicking the comment entry is expected to start the type activity rather than change a
        // value, so the intent is taken from the top activity's started activities.
        types.findPreference(app.getString(NotificationPreferenceType.COMMENT.getPreferenceScreenKey())).performClick();
        Intent open = shadowOf(top).getNextStartedActivity();
        NotificationPreferenceTypeActivity activity =
                Robolectric.buildActivity(NotificationPreferenceTypeActivity.class, open).setup().get();
        // This screen uses a framework PreferenceFragment from getFragmentManager, unlike the top
        // screen's support PreferenceFragmentCompat, so each is looked up in its own manager.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag("NotificationPreferenceTypeFragment");
        TwoStatePreference enabled = (TwoStatePreference) fragment.findPreference(
                app.getString(R.string.preference_notification_comment_enabled_key));
        // The switch starts checked, so setting it to false below is a real change that has to be
        // acted on.
        assertTrue(enabled.isChecked());

        enabled.setChecked(false);
        // Lets main-thread work queued by the change run before the stored setting and the started
        // service are checked.
        ShadowLooper.idleMainLooper();

        assertFalse(NotificationPreferenceType.COMMENT.isNotificationEnabled(app));
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(GcmRegistrationIntentService.class.getName(), update.getComponent().getClassName());
        // onHandleIntent runs on the test thread, so the server's observer is updated before the
        // dump below reads it.
        Robolectric.buildService(GcmRegistrationIntentService.class, update).create().get().onHandleIntent(update);
        String observers = ApiServer.dump("pushnotify.observer");
        assertTrue(observers, observers.contains("\"comment\":\"0\""));
    }
}
