/*
 * Turns the finished AccountManager add-account request into exactly one of two calls on the
 * waiting activity.
 */
package jp.oblato.android.sdk;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;

/**
 * アカウント追加の結果を {@link AccountAwareActivity} に伝えます。
 */
public class AddAccountCallback implements AccountManagerCallback<Bundle> {
    private final AccountAwareActivity activity;

    public AddAccountCallback(AccountAwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> future) {
        // The request counts as added only when the result bundle names an account. Cancellation,
        // authenticator errors and I/O errors leave added false, so they end in onAccountMissing.
        boolean added = false;
        try {
            Bundle result = future.getResult();
            added = result != null && result.getString(AccountManager.KEY_ACCOUNT_NAME) != null;
        } catch (OperationCanceledException e) { // NOPMD
        } catch (AuthenticatorException e) { // NOPMD
        } catch (IOException e) { // NOPMD
        }
        if (added) {
            activity.onAccountRefreshed();
        } else {
            activity.onAccountMissing();
        }
    }
}
