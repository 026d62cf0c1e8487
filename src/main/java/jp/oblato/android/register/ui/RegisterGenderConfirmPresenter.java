/*
 * Is started by the gender fragment's verifyEmail, which turns both controls off first. It loads
 * CheckEmailVerificationLoader with 1 as its first argument, the register key and
 * mManager.invite_key. Success sets mManager.email_verified, so isEmailVerified turns true, and
 * turns Skip back on. A refusal queues an error dialog. A failure queues a retry dialog whose
 * listener is the fragment itself.
 */
package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import jp.oblato.android.register.helper.RegisterHelper;
import registration.CheckEmailVerificationLoader;

/**
 * Checks the invite key of the opened confirmation link on the server for the gender page. Once
 * accepted the registration's address counts as verified and the page can be used.
 */
class RegisterGenderConfirmPresenter extends RegisterStepCallbacks<Boolean> {
    final RegisterGenderFragment fragment;

    RegisterGenderConfirmPresenter(RegisterGenderFragment fragment) {
        super(fragment, fragment.mHelper);
        this.fragment = fragment;
    }

    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // The same loader class serves the nickname check, where the first argument is 2 instead
        // of 1.
        return new CheckEmailVerificationLoader(1, fragment.requireContext(),
                fragment.mManager.getRegisterKey(fragment.requireContext()), fragment.mManager.invite_key);
    }

    /**
     * Until the key is accepted both controls stay off.
     */
    @Override
    void onSucceeded(Boolean data) {
        // With the flag set, isEmailVerified holds from now on. The fragment therefore skips the
        // check when its view is created again, and the radio listener may turn Next on.
        fragment.mManager.email_verified = true;
        // Only Skip is turned on here; Next follows once a gender is checked, through the radio
        // group listener, which now sees both isEmailVerified and an enabled Skip.
        fragment.skipText.setEnabled(true);
    }

    @Override
    void onRefused(String message) {
        fragment.taskQueue.enqueue(new ShowErrorDialogTask(this, message), true);
    }

    @Override
    void onFailed() {
        fragment.taskQueue.enqueue(new ShowRetryDialogTask(this), true);
    }

    static class ShowRetryDialogTask implements Runnable {
        final RegisterGenderConfirmPresenter presenter;

        ShowRetryDialogTask(RegisterGenderConfirmPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void run() {
            // The fragment itself listens to this dialog, so Retry repeats the link check through
            // verifyEmail and dismissing it finishes the activity.
            RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), this.presenter.fragment);
        }
    }

    static class ShowErrorDialogTask implements Runnable {
        final RegisterGenderConfirmPresenter presenter;
        final String message;

        ShowErrorDialogTask(RegisterGenderConfirmPresenter presenter, String str) {
            this.presenter = presenter;
            this.message = str;
        }

        @Override
        public void run() {
            this.presenter.fragment.mHelper.showErrorDialog(this.presenter.fragment.getFragmentManager(), this.message);
        }
    }
}
