/*
 * Starts IntentRedirector with a VIEW intent that carries the notifications shortcut id in its
 * extra, as a launcher would. It then checks that the redirector forwards to NotificationActivity
 * and finishes itself.
 */
package jp.oblato.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.app.IntentRedirector;
import jp.oblato.android.app.notification.NotificationActivity;
import server.SignedInServer;

/**
 * A long-press app shortcut as the launcher starts it (VIEW to IntentRedirector with the shortcut's id): the
 * notifications shortcut opens the notification list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShortcutsUtilsTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void notificationsShortcutOpensTheNotificationList() {
        Intent shortcut = new Intent(Intent.ACTION_VIEW).setClass(RuntimeEnvironment.getApplication(), IntentRedirector.class)
                .putExtra("jp.oblato.android.util.EXTRA_APP_SHORTCUTS", "show_notification_list_app_shortcut");
        IntentRedirector activity = Robolectric.buildActivity(IntentRedirector.class, shortcut).setup().get();
        // Idling the main looper runs any work the redirector posted during setup, so the
        // forwarded start is recorded before it is read.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only the target class name is compared, so extras or flags on the forwarded intent may
        // change without breaking this check.
        assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());
        // isFinishing shows that the redirector closes itself after forwarding rather than staying
        // on the back stack.
        assertTrue(activity.isFinishing());
    }
}
