/*
 * Sends a new address from the email page to the server through UserBeginRegisterLoader, together
 * with the register key from the manager, and reacts to the outcome reported through the
 * RegisterStepCallbacks hooks. Success stores the address in mManager.email and under
 * "account_email", then moves the pager to the confirmation page. A refusal queues an error dialog
 * with the server's message, and a failure queues a retry dialog. Both dialogs go through the
 * fragment's taskQueue.
 */
package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import app.api.loader.LoaderResult;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
import jp.oblato.android.register.helper.RegisterHelper;
import registration.UserBeginRegisterLoader;

/**
 * Sends a new email address of the email page. Once the server accepts it, the address is kept,
 * also in the preferences the sign-in reads, and the confirmation page follows.
 */
class RegisterEmailPresenter extends RegisterStepCallbacks<Boolean> {
    final RegisterEmailFragment fragment;

    RegisterEmailPresenter(RegisterEmailFragment fragment) {
        super(fragment, fragment.mHelper);
        this.fragment = fragment;
    }

    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // The address is put in the bundle and read back from it, so the loader's args and its
        // address argument carry the same text.
        Bundle loaderArg = new Bundle();
        loaderArg.putString("arg_email", fragment.emailField.getText().toString());
        return new UserBeginRegisterLoader(fragment.requireContext().getApplicationContext(), loaderArg,
                fragment.mManager.getRegisterKey(fragment.requireContext()), loaderArg.getString("arg_email"), 1);
    }

    @Override
    void onFinished() {
        // Turns Next back on, undoing the disable in submitEmail.
        fragment.nextButton.setEnabled(true);
    }

    @Override
    void onSucceeded(Boolean data) {
        // The field is read again here, and this value becomes mManager.email, so a later submit
        // of the same text takes the confirm branch in submitEmail.
        String email = fragment.emailField.getText().toString();
        fragment.mManager.email = email;
        PreferenceManager.getDefaultSharedPreferences(fragment.requireContext().getApplicationContext()).edit()
                .putString("account_email", email)
                .apply();
        fragment.mHelper.setCurrentPage(RegisterViewPagerIdentifier.CONFIRM_EMAIL.ordinal(), true, null);
    }

    @Override
    void onRefused(String message) {
        // message is the server's text for the refusal; the task shows it in the error dialog when
        // the queue runs it.
        fragment.taskQueue.enqueue(new ShowErrorDialogTask(this, message), true);
    }

    @Override
    void onFailed() {
        // The retry dialog's listener calls submitEmail, which chooses between the two presenters
        // again from the field's current text.
        fragment.taskQueue.enqueue(new ShowRetryDialogTask(this), true);
    }

    static class ShowRetryDialogTask implements Runnable {
        final RegisterEmailPresenter presenter;

        ShowRetryDialogTask(RegisterEmailPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void run() {
            // RegisterEmailRetryListener keeps this task to reach the presenter and, through it,
            // the fragment.
            RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), new RegisterEmailRetryListener(this));
        }
    }

    static class ShowErrorDialogTask implements Runnable {
        final RegisterEmailPresenter presenter;
        final String message;

        ShowErrorDialogTask(RegisterEmailPresenter presenter, String str) {
            this.presenter = presenter;
            this.message = str;
        }

        @Override
        public void run() {
            this.presenter.fragment.mHelper.showErrorDialog(this.presenter.fragment.getFragmentManager(), this.message);
        }
    }
}
