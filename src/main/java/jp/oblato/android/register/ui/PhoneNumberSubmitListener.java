package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
import phone.VerifyPhoneNumberLoader;

/**
 * Sends a new phone number of the phone number page. Once the server accepts it, the number is
 * kept and the PIN page follows.
 */
class PhoneNumberSubmitListener extends RegisterStepCallbacks<Boolean> {
    final RegisterPhoneNumberFragment fragment;

    PhoneNumberSubmitListener(RegisterPhoneNumberFragment fragment) {
        super(fragment, fragment.mHelper);
        this.fragment = fragment;
    }

    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // The number and country code are read when the loader is created.
        return new VerifyPhoneNumberLoader(fragment.requireContext(), fragment.mManager.getRegisterKey(fragment.requireContext()),
                fragment.phoneNumberField.getText().toString(), fragment.country.getCode());
    }

    @Override
    void onFinished() {
        fragment.nextButton.setEnabled(true);
    }

    @Override
    void onSucceeded(Boolean data) {
        fragment.mManager.phoneNumber = fragment.phoneNumberField.getText().toString();
        fragment.mHelper.setCurrentPage(RegisterViewPagerIdentifier.REGISTER_SMS_PIN_CODE.ordinal(), true, null);
    }

    @Override
    void onRefused(String message) {
        fragment.taskQueue.enqueue(new RegisterPhoneNumberFragment$2$2(this, message), true);
    }

    @Override
    void onFailed() {
        fragment.taskQueue.enqueue(new RegisterPhoneNumberFragment$2$1(this), true);
    }
}
