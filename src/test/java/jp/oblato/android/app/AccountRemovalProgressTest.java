/*
 * The test clicks the sign-out preference of a real PreferencesActivity, catches the intent that
 * click starts, and builds AccountRemovalProgress from it by hand, since started activities are
 * only recorded here, not launched. Removal finishes asynchronously, so the test polls. Each pass
 * idles the main looper and asks what the progress screen has started, sleeping 50 ms between
 * empty checks, for up to 60 seconds. Last, it checks that AccountManager holds no account of the
 * app's type.
 */
package jp.oblato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.preference.PreferenceFragment;
import jp.oblato.android.app.preference.PreferencesActivity;
import jp.oblato.android.logoff.MixiLogoffTopActivity;
import server.SignedInServer;
import server.TestAccounts;

/**
 * Sign-out as the settings screen's entry starts it through the session: the progress screen removes the signed-in
 * account, and once the session reports the logout the logged-out top opens and the progress screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRemovalProgressTest {

    /**
     * The rule is built with started(), and the test signs in itself through TestAccounts.signIn
     * below.
     */
    @Rule
    public final SignedInServer server = SignedInServer.started();

    @Test
    public void signOutRemovesTheAccountAndOpensTheLoggedOutTop() throws Exception {
        MixiSession session = (MixiSession) RuntimeEnvironment.getApplication();
        TestAccounts.signIn(session);
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class,
                new Intent(session, PreferencesActivity.class)).setup().get();
        // Idling first lets pending main-thread work run, such as attaching the preferences
        // fragment, before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((PreferenceFragment) settings.getSupportFragmentManager().findFragmentById(R.id.preferences_fragment))
                .findPreference(settings.getString(R.string.preference_key_signout)).performClick();
        // The click's start request is only recorded on the application's shadow; the test
        // launches the screen itself next.
        Intent intent = shadowOf(session).getNextStartedActivity();
        assertEquals(AccountRemovalProgress.class.getName(), intent.getComponent().getClassName());
        AccountRemovalProgress activity = Robolectric.buildActivity(AccountRemovalProgress.class, intent).setup().get();

        Intent next = null;
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && next == null; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so the first non-null result
            // is the one the assertions check.
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(next);
        assertEquals(MixiLogoffTopActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing shows that the progress screen closed itself after starting the logged-out
        // top.
        assertTrue(activity.isFinishing());
        assertEquals(0, AccountManager.get(session).getAccountsByType("jp.oblato.authenticator.MixiAccountType").length);
    }
}
