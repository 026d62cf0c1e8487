package jp.oblato.android;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the authenticator that third-party apps bind to
 * (jp.oblato.android.clientauthenticator.ClientAuthenticatorService). Its calls are the two modes of
 * ClientAuthenticatorActivity: each call's arguments are strings in the order below, and its reply is
 * a Bundle, either the intent to start for a result (AccountManager.KEY_INTENT) or the error extras
 * "error", "errorCode" and "errorMessage".
 */
public final class AuthenticatorContract {

    /** Interface descriptor that bound clients check. */
    public static final String DESCRIPTOR = "jp.oblato.android.AuthenticatorContract";

    /** authorize(client_id, scope, state): state may be null. */
    public static final int TRANSACTION_AUTHORIZE = IBinder.FIRST_CALL_TRANSACTION;

    /** revoke(client_id, refresh_token). */
    public static final int TRANSACTION_REVOKE = IBinder.FIRST_CALL_TRANSACTION + 1;

    private AuthenticatorContract() {
    }

    /**
     * Service side of the contract. The binder answers the interface descriptor it was made with.
     */
    public abstract static class AuthenticatorStub extends Binder {

        protected AuthenticatorStub() {
            attachInterface(null, DESCRIPTOR);
        }

        protected abstract Bundle authorize(String clientId, String scope, String state);

        protected abstract Bundle revoke(String clientId, String refreshToken);

        @Override
        protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags)
                throws RemoteException {
            if (code != TRANSACTION_AUTHORIZE && code != TRANSACTION_REVOKE) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            final Bundle result = code == TRANSACTION_AUTHORIZE
                    ? authorize(data.readString(), data.readString(), data.readString())
                    : revoke(data.readString(), data.readString());
            reply.writeNoException();
            reply.writeBundle(result);
            return true;
        }
    }
}
