/*
 * Loader callbacks the email page uses to have the confirmation link mailed again. Only the
 * register key is sent, so the mail goes to the address given earlier in this registration. On
 * success the confirmation page replaces the email page. The next button is enabled again in every
 * case, and refusals and network failures are queued as dialogs through the fragment's task queue.
 */
package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import confirmation.EmailConfirmationLoader;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
import jp.oblato.android.register.helper.RegisterHelper;

/**
 * Asks the server to mail the confirmation link again to the address already sent from the email
 * page, then shows the confirmation page again.
 */
class RegisterEmailConfirmPresenter extends RegisterStepCallbacks<Boolean> {
    final RegisterEmailFragment fragment;

    RegisterEmailConfirmPresenter(RegisterEmailFragment fragment) {
        super(fragment, fragment.mHelper);
        this.fragment = fragment;
    }

    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // The key comes from RegisterManager, which falls back to the saved preference when no
        // registration is held in memory.
        return new EmailConfirmationLoader(fragment.requireContext(), fragment.mManager.getRegisterKey(fragment.requireContext()));
    }

    @Override
    void onFinished() {
        fragment.nextButton.setEnabled(true);
    }

    @Override
    void onSucceeded(Boolean data) {
        // With null args the confirmation page gets only its position; it reads the address to
        // show from RegisterManager.
        fragment.mHelper.setCurrentPage(RegisterViewPagerIdentifier.CONFIRM_EMAIL.ordinal(), true, null);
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
        final RegisterEmailConfirmPresenter presenter;

        ShowRetryDialogTask(RegisterEmailConfirmPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void run() {
            // The dialog's retry goes to RegisterEmailConfirmRetryListener, which is given this
            // task.
            RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), new RegisterEmailConfirmRetryListener(this));
        }
    }

    static class ShowErrorDialogTask implements Runnable {
        final RegisterEmailConfirmPresenter presenter;
        final String message;

        ShowErrorDialogTask(RegisterEmailConfirmPresenter presenter, String str) {
            this.presenter = presenter;
            this.message = str;
        }

        @Override
        public void run() {
            // With a null fragment manager, showErrorDialog returns without a dialog.
            this.presenter.fragment.mHelper.showErrorDialog(this.presenter.fragment.getFragmentManager(), this.message);
        }
    }
}
