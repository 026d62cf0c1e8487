/*
 * Sends the password through a loader and handles the result through the shared step callbacks. A
 * success starts the account creation on the fragment. A 400 refusal turns Next back on and queues
 * an error dialog with the server's text. A failure without a response turns Next back on and
 * queues a retry dialog whose retry sends the password again. Both dialogs go through the
 * fragment's task queue.
 */
package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import jp.oblato.android.register.helper.RegisterHelper;
import password.VerifyPasswordLoader;

/**
 * Sends the password of the password page; once accepted the registration is finished.
 */
class RegisterPasswordPresenter extends RegisterStepCallbacks<Boolean> {
    final RegisterPasswordFragment fragment;

    RegisterPasswordPresenter(RegisterPasswordFragment fragment) {
        super(fragment, fragment.mHelper);
        this.fragment = fragment;
    }

    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // Reads fragment.password when the loader is created, so submitPassword must store the
        // field text before it calls start.
        return new VerifyPasswordLoader(fragment.requireContext().getApplicationContext(),
                fragment.mManager.getRegisterKey(fragment.requireContext()), fragment.password);
    }

    @Override
    void onSucceeded(Boolean data) {
        // Next stays disabled here, because the account creation follows and its progress dialog
        // cannot be cancelled.
        fragment.showProgressAndRegister();
    }

    @Override
    void onRefused(String message) {
        // submitPassword disabled Next before the request, so it is enabled again to let the user
        // edit the password and send it again.
        fragment.nextButton.setEnabled(true);
        fragment.taskQueue.enqueue(new ShowErrorDialogTask(this, message), true);
    }

    @Override
    void onFailed() {
        fragment.nextButton.setEnabled(true);
        fragment.taskQueue.enqueue(new ShowRetryDialogTask(this), true);
    }

    static class ShowRetryDialogTask implements Runnable {
        final RegisterPasswordPresenter presenter;

        ShowRetryDialogTask(RegisterPasswordPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void run() {
            // The retry listener keeps this task and reaches the fragment through its presenter
            // field to call submitPassword.
            RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), new RegisterPasswordRetryListener(this));
        }
    }

    static class ShowErrorDialogTask implements Runnable {
        final RegisterPasswordPresenter presenter;
        final String message;

        ShowErrorDialogTask(RegisterPasswordPresenter presenter, String str) {
            this.presenter = presenter;
            this.message = str;
        }

        @Override
        public void run() {
            this.presenter.fragment.mHelper.showErrorDialog(this.presenter.fragment.getFragmentManager(), this.message);
        }
    }
}
