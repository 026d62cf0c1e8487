package jp.oblato.android.clientauthenticator;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.AuthenticatorContract;

/**
 * A third-party app binds the client authenticator by its component, as the system delivers that bind: it gets the
 * binder of the authenticator contract.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientAuthenticatorServiceTest {

    @Test
    public void bindingGivesTheAuthenticatorBinder() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                ClientAuthenticatorService.class.getName());
        IBinder binder = Robolectric.buildService(ClientAuthenticatorService.class, intent).create().get()
                .onBind(intent);
        assertEquals(AuthenticatorContract.DESCRIPTOR, binder.getInterfaceDescriptor());
    }
}
