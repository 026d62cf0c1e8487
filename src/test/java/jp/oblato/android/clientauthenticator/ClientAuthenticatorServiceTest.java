package jp.oblato.android.clientauthenticator;

import static org.junit.Assert.assertEquals;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.AuthenticatorContract;

/**
 * A third-party app binds the client authenticator by its component, as the system delivers that bind, and calls it
 * through the authenticator contract: authorize answers the intent of the connect page, a call that lacks a
 * parameter the activity's error.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientAuthenticatorServiceTest {

    @Test
    public void theBoundAuthenticatorAnswersItsCalls() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                ClientAuthenticatorService.class.getName());
        IBinder binder = Robolectric.buildService(ClientAuthenticatorService.class, intent).create().get()
                .onBind(intent);
        assertEquals(AuthenticatorContract.DESCRIPTOR, binder.getInterfaceDescriptor());

        Intent page = call(binder, AuthenticatorContract.TRANSACTION_AUTHORIZE, "game-1", "r_profile", "s1")
                .getParcelable(AccountManager.KEY_INTENT);
        assertEquals(ClientAuthenticatorActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("authorize|game-1|r_profile|s1", page.getStringExtra("mode") + "|" + page.getStringExtra("client_id")
                + "|" + page.getStringExtra("scope") + "|" + page.getStringExtra("state"));
        assertEquals(99, call(binder, AuthenticatorContract.TRANSACTION_REVOKE, "game-1", null).getInt("errorCode"));
    }

    /** A call as the other app's proxy makes it: the descriptor, the string arguments; the reply's Bundle. */
    private static Bundle call(IBinder binder, int code, String... args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(AuthenticatorContract.DESCRIPTOR);
        for (String arg : args) {
            data.writeString(arg);
        }
        binder.transact(code, data, reply, 0);
        reply.readException();
        Bundle result = reply.readBundle(Intent.class.getClassLoader());
        data.recycle();
        reply.recycle();
        return result;
    }
}
