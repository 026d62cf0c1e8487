/*
 * Bound service whose onBind returns the binder of the injected AccountAuthenticator. The setter
 * must have run before any client binds.
 */
package jp.oblato.android.authenticator;

import android.content.Intent;
import android.os.IBinder;

import javax.inject.Inject;

import service.BaseService;

/**
 * The authentication service of this application
 */
public class MixiAuthenticationService extends BaseService {
    private AccountAuthenticator authenticator;

    @Override
    public final IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Inject
    void setAuthenticator(AccountAuthenticator authenticator) {
        this.authenticator = authenticator;
    }
}
