/*
 * Opens the contacts sync settings screen as the signed-in account, with contacts read and write
 * permissions granted. It checks that the box starts unchecked, then checks it and taps OK. It
 * polls until a periodic sync appears for the contacts authority, then expects automatic sync on,
 * exactly one periodic sync, and the screen finishing with RESULT_OK.
 */
package jp.oblato.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import server.SignedInServer;

/**
 * The contacts sync settings screen: with contact sync off the box opens unchecked; the user checks it and taps OK,
 * and the account's contacts then sync automatically, on a periodic schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiContactsSyncSettingActivityTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void checkingSyncAndOkTurnsContactsSyncOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the screen has both permissions from its first
        // lifecycle step.
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        Account account = ((MixiSession) app).getCurrentAccount();
        MixiContactsSyncSettingActivity activity = Robolectric.buildActivity(MixiContactsSyncSettingActivity.class,
                new Intent(app, MixiContactsSyncSettingActivity.class)).setup().get();
        CheckBox sync = activity.findViewById(R.id.ContactsSyncEnabled);
        assertFalse(sync.isChecked());

        sync.setChecked(true);
        activity.findViewById(R.id.ok).performClick();

        // Each round idles the main looper and sleeps 100 ms. The 60e9-nanosecond bound ends the
        // wait after one minute even if no periodic sync appears, leaving the assertions below to
        // fail.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && ContentResolver.getPeriodicSyncs(account, "com.android.contacts").isEmpty(); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // "com.android.contacts" is the contacts authority written out.
        assertTrue(ContentResolver.getSyncAutomatically(account, "com.android.contacts"));
        assertEquals(1, ContentResolver.getPeriodicSyncs(account, "com.android.contacts").size());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
