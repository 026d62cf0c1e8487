package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import app.api.loader.LoaderResult;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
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
        Bundle loaderArg = new Bundle();
        loaderArg.putString("arg_email", fragment.emailField.getText().toString());
        return new UserBeginRegisterLoader(fragment.requireContext().getApplicationContext(), loaderArg,
                fragment.mManager.getRegisterKey(fragment.requireContext()), loaderArg.getString("arg_email"), 1);
    }

    @Override
    void onFinished() {
        fragment.nextButton.setEnabled(true);
    }

    @Override
    void onSucceeded(Boolean data) {
        String email = fragment.emailField.getText().toString();
        fragment.mManager.email = email;
        PreferenceManager.getDefaultSharedPreferences(fragment.requireContext().getApplicationContext()).edit()
                .putString("account_email", email)
                .apply();
        fragment.mHelper.setCurrentPage(RegisterViewPagerIdentifier.CONFIRM_EMAIL.ordinal(), true, null);
    }

    @Override
    void onRefused(String message) {
        fragment.taskQueue.enqueue(new RegisterEmailFragment$2$2(this, message), true);
    }

    @Override
    void onFailed() {
        fragment.taskQueue.enqueue(new RegisterEmailFragment$2$1(this), true);
    }
}
