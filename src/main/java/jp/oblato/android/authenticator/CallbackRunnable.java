/*
 * One Runnable that dispatches on kind and casts target and payload to match it. For kind 0 it
 * handles a Google sign-in exception for GooglePlusAuthenticatorWorkerFragment's loader callbacks.
 * For any other kind it passes a retrieved credential to the CredentialRetrieveCallback's
 * activity. Pairing a kind with the wrong target or payload raises ClassCastException.
 */
package jp.oblato.android.authenticator;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;

import app.login.LoginFragment;

import java.io.IOException;
import java.util.Objects;

public final class CallbackRunnable implements Runnable
{
    public final int kind;
    public final Object target;
    public final Object payload;

    public CallbackRunnable(int kind, Object target, Object payload)
    {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run()
    {
        // The default label comes first, but a kind of 0 still goes to case 0.
        switch (this.kind)
        {
            default:
            {
                CredentialRetrieveCallback callback = (CredentialRetrieveCallback) this.target;
                androidx.credentials.Credential result = (androidx.credentials.Credential) this.payload;
                // A null credential throws here, before the activity is touched.
                Objects.requireNonNull(result);
                callback.activity.fillCredentials(result);
                break;
            }
            case 0:
            {
                GooglePlusAuthenticatorWorkerFragment.WorkerLoaderCallbacks callbacks = (GooglePlusAuthenticatorWorkerFragment.WorkerLoaderCallbacks) this.target;
                Exception  result = (Exception) this.payload;
                // UserRecoverableAuthException is a subclass of GoogleAuthException, so it must be
                // checked first. This sends it to the activity's recovery handling rather than the
                // generic dialog.
                boolean recoverable = result instanceof UserRecoverableAuthException;
                GooglePlusAuthenticatorWorkerFragment fragment = callbacks.fragment;
                if (recoverable) {
                    fragment.dismiss();
                    ((MixiAuthenticatorActivity) fragment.getActivity()).handleAuthError(fragment.getGoogleAccount(), result);
                } else if (result instanceof IOException) {
                    fragment.dismiss();
                    LoginFragment helper = fragment.getHelper();
                    String message = fragment.getString(R.string.dialog_network_error_message);
                    helper.showErrorDialog(message);
                } else {
                    // Exceptions of any other type pass through this block with no action.
                    if (result instanceof GoogleAuthException) {
                        fragment.dismiss();
                        LoginFragment helper = fragment.getHelper();
                        String message = fragment.getString(R.string.dialog_unknown_error_message);
                        helper.showErrorDialog(message);
                    }
                }
                break;
            }
        }
    }
}
