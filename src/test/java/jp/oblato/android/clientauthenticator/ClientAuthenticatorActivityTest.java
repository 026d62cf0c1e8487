package jp.oblato.android.clientauthenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * A third-party app asks to connect: without the mode's required extras the screen ends at once with error 99.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientAuthenticatorActivityTest {

    @Test
    public void endsWithAnErrorWhenTheScopeIsMissing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientAuthenticatorActivity.class)
                .putExtra("mode", "authorize").putExtra("client_id", "game-1");
        ClientAuthenticatorActivity activity =
                Robolectric.buildActivity(ClientAuthenticatorActivity.class, intent).setup().get();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertEquals(99, shadow.getResultIntent().getIntExtra("errorCode", 0));
    }
}
