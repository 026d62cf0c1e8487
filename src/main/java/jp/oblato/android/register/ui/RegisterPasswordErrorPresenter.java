/*
 * Drives the last request of the password page with its own LoaderManager callbacks rather than
 * the step base class the other pages use. start runs FinishRegistrationLoader with the register
 * key. onLoadFinished destroys the loader, dismisses the progress dialog and re-enables Next, then
 * branches on the result. Data leads to the sign-in screen. An API error is split by HTTP status
 * into an error dialog, sign-in, or the verification error page. Any other failure queues a retry
 * dialog.
 */
package jp.oblato.android.register.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
import jp.oblato.android.register.helper.RegisterHelper;
import jp.oblato.api.client.ApiErrorResponse;
import jp.oblato.api.entity.MixiFinishRegistration;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.oauth.OAuthAttributes;
import registration.FinishRegistrationLoader;

/**
 * Finishes the registration of the password page. With the returned tokens the sign-in screen
 * signs the new account in. A 403 means the address already has an account with this password: it
 * signs in with the address and password instead.
 */
class RegisterPasswordErrorPresenter implements LoaderManager.LoaderCallbacks<LoaderResult<MixiFinishRegistration>> {
    final RegisterPasswordFragment fragment;

    RegisterPasswordErrorPresenter(RegisterPasswordFragment fragment) {
        this.fragment = fragment;
    }

    void start(int id) {
        // initLoader hands back a loader already registered under id; onLoadFinished destroys it,
        // so each later start sends a new request.
        LoaderManager.getInstance(fragment).initLoader(id, null, this);
    }

    @Override
    public Loader<LoaderResult<MixiFinishRegistration>> onCreateLoader(int id, Bundle args) {
        return new FinishRegistrationLoader(fragment.requireContext().getApplicationContext(),
                fragment.mManager.getRegisterKey(fragment.requireContext()));
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<MixiFinishRegistration>> loader, LoaderResult<MixiFinishRegistration> result) {
        LoaderManager.getInstance(fragment).destroyLoader(loader.getId());
        // The dialog is dismissed and Next re-enabled before branching, so every outcome,
        // including leaving for sign-in, restores them.
        ProgressDialogHelper.dismiss(fragment.requireActivity());
        fragment.nextButton.setEnabled(true);
        if (result.getData() != null) {
            MixiFinishRegistration finished = result.getData();
            // The access token, refresh token and expiry from the response are wrapped in
            // OAuthAttributes for the sign-in screen.
            OAuthAttributes attr = new OAuthAttributes(finished.getAccessToken(), finished.getRefreshToken(),
                    finished.getExpiresIn());
            // The same extra carries 2 with the token attributes here, and 1 with the password on
            // a 403.
            fragment.startSignIn(new Intent()
                    .putExtra("HsmnbdMUcLRyB3jfJ1nN", 2)
                    .putExtra("r1eKLexteG6J42HV4TlA", attr)
                    .putExtra("RcXazQFO4fRBjqHOulgK", fragment.getEmail()));
        } else if (result.getException() instanceof MixiApiResponseException) {
            // The exception message is parsed as the server's error body to get its status code
            // and description.
            ApiErrorResponse.ErrorParser error = new ApiErrorResponse.ErrorParser(result.getException().getMessage());
            // On 400 the description goes to the error dialog and the page stays open for another
            // try.
            if (error.getStatusCode() == 400) {
                fragment.taskQueue.enqueue(new ShowErrorDialogTask(this, error.getDescription()), true);
            } else if (error.getStatusCode() == 403) {
                // Here the intent carries the address and fragment.password and no token
                // attributes.
                fragment.startSignIn(new Intent()
                        .putExtra("HsmnbdMUcLRyB3jfJ1nN", 1)
                        .putExtra("RcXazQFO4fRBjqHOulgK", fragment.getEmail())
                        .putExtra("HtApddlsSzn32LguvVxq", fragment.password));
            } else {
                // Any other status, for example 500, moves the pager to the verification error
                // page instead of offering a retry.
                fragment.mHelper.setCurrentPage(RegisterViewPagerIdentifier.REGISTER_VERIFICATION_ERROR.ordinal(), true, null);
            }
        } else {
            // Without data or an API response exception, the retry dialog is queued.
            fragment.taskQueue.enqueue(new ShowRetryDialogTask(this), true);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<MixiFinishRegistration>> loader) {
    }

    static class ShowRetryDialogTask implements Runnable {
        final RegisterPasswordErrorPresenter presenter;

        ShowRetryDialogTask(RegisterPasswordErrorPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void run() {
            // RegisterPasswordErrorRetryListener receives the task, which holds this presenter and
            // so reaches the fragment.
            RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), new RegisterPasswordErrorRetryListener(this));
        }
    }

    static class ShowErrorDialogTask implements Runnable {
        final RegisterPasswordErrorPresenter presenter;
        final String message;

        ShowErrorDialogTask(RegisterPasswordErrorPresenter presenter, String str) {
            this.presenter = presenter;
            this.message = str;
        }

        @Override
        public void run() {
            this.presenter.fragment.mHelper.showErrorDialog(this.presenter.fragment.getFragmentManager(), this.message);
        }
    }
}
