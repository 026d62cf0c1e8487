/*
 * Loader callbacks for the confirmation page's resend request, where the loader sends the current
 * register key. Whatever the outcome, the page's button is enabled again. Success changes nothing
 * on screen; a refusal shows the server's message and a network failure shows a retry dialog. Both
 * dialogs are queued as Runnables on the fragment's task queue.
 */
package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import confirmation.EmailConfirmationLoader;
import jp.oblato.android.register.helper.RegisterHelper;

/**
 * Asks the server to mail the confirmation link again. The page stays as it is.
 */
class ConfirmEmailFragmentCallback extends RegisterStepCallbacks<Boolean> {
    final ConfirmEmailFragment fragment;

    ConfirmEmailFragmentCallback(ConfirmEmailFragment fragment) {
        super(fragment, fragment.mHelper);
        this.fragment = fragment;
    }

    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // The key comes from RegisterManager, which falls back to the saved preference after a
        // process restart, so the request still works when the link reopened the app.
        return new EmailConfirmationLoader(fragment.requireContext(), fragment.mManager.getRegisterKey(fragment.requireContext()));
    }

    @Override
    void onFinished() {
        // Undoes the disabling done in resendConfirmation, so another resend can be asked for.
        fragment.submitButton.setEnabled(true);
    }

    @Override
    void onSucceeded(Boolean data) {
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
        final ConfirmEmailFragmentCallback callback;

        ShowRetryDialogTask(ConfirmEmailFragmentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // When the fragment has no fragment manager, showRetryDialog returns without showing
            // anything; the dialog's retry calls resendConfirmation again.
            RegisterHelper.showRetryDialog(this.callback.fragment.getFragmentManager(), new ConfirmEmailRetryListener(this));
        }
    }

    static class ShowErrorDialogTask implements Runnable {
        final ConfirmEmailFragmentCallback callback;
        final String message;

        ShowErrorDialogTask(ConfirmEmailFragmentCallback callback, String str) {
            this.callback = callback;
            this.message = str;
        }

        @Override
        public void run() {
            this.callback.fragment.mHelper.showErrorDialog(this.callback.fragment.getFragmentManager(), this.message);
        }
    }
}
