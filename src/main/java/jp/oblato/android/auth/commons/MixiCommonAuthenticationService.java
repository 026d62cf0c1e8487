/*
 * Bound service that hands every client the same injected binder stub. onBind returns null if the
 * setter has not been called.
 */
package jp.oblato.android.auth.commons;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import javax.inject.Inject;

/**
 * Hands the injected {@link IMixiCommonAuthenticationService.Stub} to bound clients.
 * See {@link CommonAuthenticationServiceBinder}
 */
public class MixiCommonAuthenticationService extends Service {
    private IMixiCommonAuthenticationService.Stub binder;

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Inject
    void setBinder(IMixiCommonAuthenticationService.Stub binder) {
        this.binder = binder;
    }
}
