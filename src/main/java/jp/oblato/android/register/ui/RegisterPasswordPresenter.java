package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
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
        return new VerifyPasswordLoader(fragment.requireContext().getApplicationContext(),
                fragment.mManager.getRegisterKey(fragment.requireContext()), fragment.password);
    }

    @Override
    void onSucceeded(Boolean data) {
        fragment.showProgressAndRegister();
    }

    @Override
    void onRefused(String message) {
        fragment.nextButton.setEnabled(true);
        fragment.taskQueue.enqueue(new RegisterPasswordFragment$3$2(this, message), true);
    }

    @Override
    void onFailed() {
        fragment.nextButton.setEnabled(true);
        fragment.taskQueue.enqueue(new RegisterPasswordFragment$3$1(this), true);
    }
}
