package jp.oblato.android.auth.commons;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.ResultReceiver;

import javax.inject.Inject;

/**
 * The AIDL stub implementation in which we do common authentication work
 * that doesn't need to be understand different implementations.
 */
public abstract class CommonAuthenticationServiceBinder extends IMixiCommonAuthenticationService.Stub {
    /**
     * Injected; authenticate reads its uid, so it must be set before the first transaction
     * arrives.
     */
    private ApplicationInfo applicationInfo;
    private PackageManager packageManager;

    /**
     * Final so subclasses cannot skip the caller check; they only implement onAuthenticate.
     */
    public final void authenticate(Account account, ResultReceiver receiver) {
        // the caller must not be this application itself and must be signed with the same certificate as us
        if(Binder.getCallingUid() != applicationInfo.uid &&
            packageManager.checkSignatures(applicationInfo.uid, Binder.getCallingUid())
                == PackageManager.SIGNATURE_MATCH) {

            // Reached only for a caller whose uid differs from ours and whose signature matches
            // this package's.
            onAuthenticate(account, receiver);

        } else {
            // the caller was the same as us, or the signature didn't match (not trusted)
            Bundle errorResult = new Bundle();
            errorResult.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_REQUEST);
            errorResult.putString(AccountManager.KEY_ERROR_MESSAGE, "Unauthorized caller");
            // The receiver must be non-null; a call without one fails here with a
            // NullPointerException.
            receiver.send(Activity.RESULT_CANCELED, errorResult);
        }
    }

    /**
     * Called only after the caller check passes; implementations answer through receiver, never
     * through a return value.
     */
    protected abstract void onAuthenticate(Account account, ResultReceiver receiver);

    @Inject
    void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    @Inject
    void setPackageManager(PackageManager packageManager) {
        this.packageManager = packageManager;
    }
}
