/*
 * Adapts an AccountManager future to an AuthCallback. getResult does not block here, because
 * AccountManager runs this callback after the operation completes. A returned Bundle leads to
 * onSuccess; cancellation, an I/O error or an authenticator error leads to onFailure.
 */
package jp.oblato.android.authenticator;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;

public final class AccountUpdateCallback implements AccountManagerCallback {

    public final AccountAuthHelper.AuthCallback callback;

    public AccountUpdateCallback(AccountAuthHelper.AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run(AccountManagerFuture future) {
        // Set only after getResult returns, so any of the three caught exceptions leaves it false.
        boolean s = false;
        try {
            final Bundle tokenResult = (Bundle) future.getResult();
            s = true;
        } catch (OperationCanceledException | IOException | AuthenticatorException ex) {
        }
        AccountAuthHelper.AuthCallback callback = this.callback;
        if (!s) {
            callback.onFailure();
        } else {
            callback.onSuccess();
        }
    }
}
