/*
 * Runnable that shows recovery UI for a Google sign-in or Play services error, on the fragment
 * supplied by the loader callbacks. An availability error gets the Play services error dialog. A
 * user-recoverable auth error launches its recovery intent from the fragment with request code
 * 1002. Any other exception is ignored.
 */
package jp.oblato.android.common.webview.ui;

import android.app.Dialog;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;

public final class LoaderErrorHandler implements Runnable {
    public final MixiWebViewFragment.FragmentLoaderCallbacks loaderCallbacks;
    public final Exception mErrorToBeDisplayed;

    public LoaderErrorHandler(MixiWebViewFragment.FragmentLoaderCallbacks loaderCallbacks, Exception exc) {
        this.loaderCallbacks = loaderCallbacks;
        this.mErrorToBeDisplayed = exc;
    }

    @Override
    public final void run() {
        Exception error = this.mErrorToBeDisplayed;
        Fragment fragment = this.loaderCallbacks.getFragment();
        // This check must stay ahead of the UserRecoverableAuthException branch, because the
        // availability exception is a subclass of it and would otherwise take the intent path.
        if (error instanceof GooglePlayServicesAvailabilityException) {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(((GooglePlayServicesAvailabilityException) error)
                    .getConnectionStatusCode(), fragment.requireActivity(), 1002);
            // getErrorDialog returns null when it has no dialog for the status code, so that case
            // is only logged.
            if (errorDialog != null) {
                errorDialog.show();
            } else {
                Log.e("MixiWebViewFragment", "onLoadFinished: Failed to instantiate error dialog");
            }
        } else if (error instanceof UserRecoverableAuthException) {
            // Starting from the fragment rather than its activity routes the result to the
            // fragment's onActivityResult.
            fragment.startActivityForResult(((UserRecoverableAuthException) error).getIntent(), 1002);
        }
    }
}
