package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import confirmation.EmailConfirmationLoader;
import jp.oblato.android.register.RegisterViewPagerIdentifier;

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
        return new EmailConfirmationLoader(fragment.requireContext(), fragment.mManager.getRegisterKey(fragment.requireContext()));
    }

    @Override
    void onFinished() {
        fragment.nextButton.setEnabled(true);
    }

    @Override
    void onSucceeded(Boolean data) {
        fragment.mHelper.setCurrentPage(RegisterViewPagerIdentifier.CONFIRM_EMAIL.ordinal(), true, null);
    }

    @Override
    void onRefused(String message) {
        fragment.taskQueue.enqueue(new RegisterEmailFragment$3$2(this, message), true);
    }

    @Override
    void onFailed() {
        fragment.taskQueue.enqueue(new RegisterEmailFragment$3$1(this), true);
    }
}
