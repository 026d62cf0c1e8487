/*
 * Follows a LOGIN request through two steps. First the broadcast receiver, with nobody signed in,
 * starts PlatformApiAuthenticationActivity and leaves the caller's receiver unanswered (code still
 * -1). Then a local server is started, the app signs in, and the activity is built from the very
 * intent the receiver started. After setup, the caller must have received code 0 and an Account
 * whose first parcelled string is the seed email, and the activity must be finishing.
 */
package jp.oblato.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ResultReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import jp.oblato.android.MixiSession;
import jp.oblato.android.platform.api.entity.Account;
import server.ApiServer;
import server.TestAccounts;

/**
 * Another app asks to log in (Authentication.LOGIN) while nobody is signed in: the sign-in screen for the caller
 * opens; once the user is signed in, that screen replies to the caller's ResultReceiver with the account.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformApiAuthenticationActivityTest {

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty("oblato.api.base");
    }

    @Test
    public void repliesWithTheAccountOnceSignedIn() {
        Application app = RuntimeEnvironment.getApplication();
        final Bundle[] result = new Bundle[1];
        // Single-element arrays let the anonymous receiver write back. Code starts at -1 so that
        // an unanswered request can be told apart from code 0.
        final int[] code = {-1};
        // With a null Handler, send calls onReceiveResult directly on the sending thread.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                result[0] = resultData;
            }
        };
        new PlatformApiBroadcastReceiver().onReceive(app, new Intent()
                .putExtra("_delegate_action", "jp.oblato.android.platform.api.Authentication.LOGIN")
                .putExtra("_receiver", receiver));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PlatformApiAuthenticationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(-1, code[0]);

        // Signing in happens only after the receiver has started the activity, so the session
        // exists by the time the activity is created.
        System.setProperty("oblato.api.base", ApiServer.start());
        TestAccounts.signIn((MixiSession) app);
        PlatformApiAuthenticationActivity activity =
                Robolectric.buildActivity(PlatformApiAuthenticationActivity.class, started).setup().get();

        assertEquals(0, code[0]);
        Parcel parcel = Parcel.obtain();
        ((Account) result[0].getParcelable("_account")).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(ApiServer.SEED_EMAIL, parcel.readString());
        assertTrue(activity.isFinishing());
    }
}
