package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import confirmation.EmailConfirmationLoader;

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
        return new EmailConfirmationLoader(fragment.requireContext(), fragment.mManager.getRegisterKey(fragment.requireContext()));
    }

    @Override
    void onFinished() {
        fragment.submitButton.setEnabled(true);
    }

    @Override
    void onSucceeded(Boolean data) {
    }

    @Override
    void onRefused(String message) {
        fragment.taskQueue.enqueue(new ConfirmEmailFragment$3$2(this, message), true);
    }

    @Override
    void onFailed() {
        fragment.taskQueue.enqueue(new ConfirmEmailFragment$3$1(this), true);
    }
}
