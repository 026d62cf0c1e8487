package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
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
        return new BirthdayValidationLoader(fragment.requireContext().getApplicationContext(),
                fragment.mManager.getRegisterKey(fragment.requireContext()), fragment.birthdayText);
    }

    @Override
    void onFinished() {
        fragment.nextButton.setEnabled(true);
    }

    @Override
    void onSucceeded(Boolean data) {
        fragment.mHelper.setCurrentPage(RegisterViewPagerIdentifier.REGISTER_PASSWORD.ordinal(), true, null);
    }

    @Override
    void onRefused(String message) {
        fragment.taskQueue.enqueue(new RegisterBirthdayFragment$3$2(this, message), true);
    }

    @Override
    void onFailed() {
        fragment.taskQueue.enqueue(new RegisterBirthdayFragment$3$1(this), true);
    }
}
