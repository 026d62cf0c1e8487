/*
 * Sends the chosen gender from the gender page through PinCodeLoader, with the register key,
 * reading fragment.gender as the click handlers left it. Success moves the pager to the birthday
 * page. A refusal queues an error dialog with the server's message. A failure queues a retry
 * dialog whose listener calls submitGender again. onFinished restores the two controls that
 * submitGender turned off.
 */
package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
import jp.oblato.android.register.helper.RegisterHelper;
import signup.PinCodeLoader;

/**
 * Sends the gender of the gender page; once accepted the birthday page follows.
 */
class RegisterGenderPresenter extends RegisterStepCallbacks<Boolean> {
    final RegisterGenderFragment fragment;

    RegisterGenderPresenter(RegisterGenderFragment fragment) {
        super(fragment, fragment.mHelper);
        this.fragment = fragment;
    }

    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // fragment.gender is read when the loader is created, so the value set by the click
        // handler just before submitGender is the one sent.
        return new PinCodeLoader(1, fragment.requireContext(), fragment.mManager.getRegisterKey(fragment.requireContext()),
                fragment.gender);
    }

    /**
     * For example, after Next with Female checked, gender is "f", so !"f".equals("u") is true and
     * Next comes back on; after Skip it is "u" and the result is false.
     */
    @Override
    void onFinished() {
        // After a skip Next stays off, as nothing is checked.
        fragment.nextButton.setEnabled(!fragment.gender.equals("u"));
        // Skip is turned back on whatever gender was sent, so a refused or failed skip can be
        // tried again.
        fragment.skipText.setEnabled(true);
    }

    @Override
    void onSucceeded(Boolean data) {
        fragment.mHelper.setCurrentPage(RegisterViewPagerIdentifier.REGISTER_BIRTHDAY.ordinal(), true, null);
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
        final RegisterGenderPresenter presenter;

        ShowRetryDialogTask(RegisterGenderPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void run() {
            // Retry sends fragment.gender unchanged, since submitGender does not read the radio
            // group itself.
            RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), new RegisterGenderRetryListener(this));
        }
    }

    static class ShowErrorDialogTask implements Runnable {
        final RegisterGenderPresenter presenter;
        final String message;

        ShowErrorDialogTask(RegisterGenderPresenter presenter, String str) {
            this.presenter = presenter;
            this.message = str;
        }

        @Override
        public void run() {
            this.presenter.fragment.mHelper.showErrorDialog(this.presenter.fragment.getFragmentManager(), this.message);
        }
    }
}
