/*
 * Loader callbacks for the birthday page. Before starting, the fragment formats the picked date
 * into birthdayText, and the loader sends that text with the register key. When the server accepts
 * it, the password page replaces the birthday page. The next button is enabled again in every
 * case, and refusals and network failures are queued as dialogs.
 */
package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
import jp.oblato.android.register.helper.RegisterHelper;
import validation.BirthdayValidationLoader;

/**
 * Sends the birthday of the birthday page; once accepted the password page follows.
 */
class RegisterBirthdayPresenter extends RegisterStepCallbacks<Boolean> {
    final RegisterBirthdayFragment fragment;

    RegisterBirthdayPresenter(RegisterBirthdayFragment fragment) {
        super(fragment, fragment.mHelper);
        this.fragment = fragment;
    }

    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // birthdayText is read when the loader is created: the picker's default of year 1980,
        // month index 0 and day 1 gives "1980-01-01".
        return new BirthdayValidationLoader(fragment.requireContext().getApplicationContext(),
                fragment.mManager.getRegisterKey(fragment.requireContext()), fragment.birthdayText);
    }

    @Override
    void onFinished() {
        fragment.nextButton.setEnabled(true);
    }

    @Override
    void onSucceeded(Boolean data) {
        // With null args the password page's arguments hold only its position.
        fragment.mHelper.setCurrentPage(RegisterViewPagerIdentifier.REGISTER_PASSWORD.ordinal(), true, null);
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
        final RegisterBirthdayPresenter presenter;

        ShowRetryDialogTask(RegisterBirthdayPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void run() {
            // The fragment is its own dialog listener; its onRetry calls submitBirthday, which
            // formats the date again and restarts the loader.
            RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), this.presenter.fragment);
        }
    }

    static class ShowErrorDialogTask implements Runnable {
        final RegisterBirthdayPresenter presenter;
        final String message;

        ShowErrorDialogTask(RegisterBirthdayPresenter presenter, String str) {
            this.presenter = presenter;
            this.message = str;
        }

        @Override
        public void run() {
            this.presenter.fragment.mHelper.showErrorDialog(this.presenter.fragment.getFragmentManager(), this.message);
        }
    }
}
