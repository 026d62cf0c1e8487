/*
 * Receives the outcome of an account-manager add-account request and decides how the authenticator
 * activity continues. If an account was added, the activity's current intent is handled again
 * through handleIntent. Anything else ends the activity with an error result carrying code 99 and
 * the need-login message.
 */
package jp.oblato.android.clientauthenticator;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;

import jp.oblato.sdk.R;

/**
 * アカウント追加の結果を受ける。 追加されたら認証ページを読み込み直し、 されなければ失敗結果を返す。
 */
final class AddAccountCallback implements AccountManagerCallback<Bundle> {

    private final ClientAuthenticatorActivity activity;

    AddAccountCallback(final ClientAuthenticatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(final AccountManagerFuture<Bundle> future) {
        // Stays false on any of the three caught exceptions, so cancellation, authenticator errors
        // and I/O errors all take the error branch.
        boolean added = false;
        try {
            final Bundle result = future.getResult();
            // Success requires a bundle that names an account; a null bundle or a missing account
            // name counts as not added.
            added = result != null && result.getString(AccountManager.KEY_ACCOUNT_NAME) != null;
        } catch (OperationCanceledException e) { // NOPMD
        } catch (AuthenticatorException e) { // NOPMD
        } catch (IOException e) { // NOPMD
        }
        if (added) {
            this.activity.handleIntent(this.activity.getIntent());
        } else {
            this.activity.returnError(this.activity.new ClientAuthenticatorException(99, "mixiAccountException",
                    this.activity.getString(R.string.client_authenticator_message_need_login)));
        }
    }
}
