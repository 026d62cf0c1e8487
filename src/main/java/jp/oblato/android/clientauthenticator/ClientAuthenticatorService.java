/*
 * Hosts a bound Android service. Every bind returns the same ClientAuthenticatorImpl, which is
 * built once with this service as its context. A static helper packs an error code, an error name
 * and a message into a result Bundle.
 */
package jp.oblato.android.clientauthenticator;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import jp.oblato.android.AuthenticatorContract;

public class ClientAuthenticatorService extends Service {

    static final String TAG = ClientAuthenticatorService.class.getSimpleName();

    private final AuthenticatorContract.AuthenticatorStub binder = new ClientAuthenticatorImpl(this);

    // Builds a result bundle that describes an error.
    static Bundle createErrorBundle(final int errorCode, final String error, final String errorMessage) {
        final Bundle bundle = new Bundle();
        bundle.putString("error", error);
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorMessage", errorMessage);
        return bundle;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return this.binder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        // Returning true asks the system to call onRebind, not onBind, when clients bind again
        // after all of them have unbound.
        return true;
    }

}
