/*
 * Receives the outcome of saving a credential through Credential Manager. Success and a user
 * cancellation trigger no further action. Any other CreateCredentialException is logged with the
 * activity's class name as tag.
 */
package jp.oblato.android.authenticator;

import android.util.Log;

import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.exceptions.CreateCredentialCancellationException;
import androidx.credentials.exceptions.CreateCredentialException;

final class CredentialSaveCallback implements CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> {

    CredentialSaveCallback() {
    }

    @Override
    public void onError(CreateCredentialException e) {
        // Cancellation is checked first, so a user who dismisses the save prompt is not logged as
        // an error.
        if (e instanceof CreateCredentialCancellationException) {
            // the user canceled the operation.
            int loginMode = MixiAuthenticatorActivity.DEFAULT_LOGIN_MODE;
        } else {
            int loginMode = MixiAuthenticatorActivity.DEFAULT_LOGIN_MODE;
            Log.e(MixiAuthenticatorActivity.class.getSimpleName(), "failed to save credential: ", e);
        }
    }

    @Override
    public void onResult(CreateCredentialResponse response) {
        int loginMode = MixiAuthenticatorActivity.DEFAULT_LOGIN_MODE;
    }

}
