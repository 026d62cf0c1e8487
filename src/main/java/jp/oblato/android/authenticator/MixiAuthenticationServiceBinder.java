/*
 * Concrete binder that runs after the base class has accepted the caller and replies with an
 * existing auth token for the given account. Each branch sends exactly one result to the receiver.
 * RESULT_OK carries the token bundle, and RESULT_CANCELED carries an error bundle. One instance is
 * shared per context scope.
 */
package jp.oblato.android.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

import javax.inject.Inject;

import jp.oblato.android.auth.commons.CommonAuthenticationServiceBinder;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class MixiAuthenticationServiceBinder extends CommonAuthenticationServiceBinder {
    private AccountAuthenticator authenticator;

    @Override
    protected final void onAuthenticate(Account account, ResultReceiver receiver) {
        // A null account gets ERROR_CODE_BAD_ARGUMENTS without calling the authenticator.
        if(account == null) {

            // an account is required since we need to get an auth token
            Bundle errorResult = new Bundle();
            errorResult.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_ARGUMENTS);
            errorResult.putString(AccountManager.KEY_ERROR_MESSAGE, "Account argument missing");
            receiver.send(Activity.RESULT_CANCELED, errorResult);

        } else {

            // A null result means no token was available. That error bundle carries only a
            // message, with no error code.
            Bundle result = authenticator.getExistingAuthToken(account);
            if(result != null) {
                // Success is sent as Activity.RESULT_OK; the error paths send RESULT_CANCELED.
                receiver.send(Activity.RESULT_OK, result);
            } else {
                Bundle errorResult = new Bundle();
                errorResult.putString(AccountManager.KEY_ERROR_MESSAGE, "Auth token couldn't be retrieved for this account: " + account);
                receiver.send(Activity.RESULT_CANCELED, errorResult);
            }
        }
    }

    @Inject
    void setAuthenticator(AccountAuthenticator authenticator) {
        this.authenticator = authenticator;
    }
}
