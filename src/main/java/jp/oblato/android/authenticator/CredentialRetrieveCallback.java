/*
 * Receives the result of a Credential Manager request for saved credentials on behalf of the
 * authenticator activity. A failure is only logged, with the activity's class name as tag. A
 * retrieved credential is handed to CallbackRunnable with code 1.
 */
package jp.oblato.android.authenticator;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

final class CredentialRetrieveCallback implements CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {

    final MixiAuthenticatorActivity activity;

    CredentialRetrieveCallback(MixiAuthenticatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(GetCredentialException e) {
        int loginMode = MixiAuthenticatorActivity.DEFAULT_LOGIN_MODE;
        Log.e(MixiAuthenticatorActivity.class.getSimpleName(), "failed to retrieve saved credentials", e);
    }

    @Override
    public void onResult(GetCredentialResponse response) {
        Credential credential = response.getCredential();
        // Posting to the main looper keeps the activity's handling on the UI thread, whichever
        // executor delivered the result.
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(1, this, credential));
    }

}
