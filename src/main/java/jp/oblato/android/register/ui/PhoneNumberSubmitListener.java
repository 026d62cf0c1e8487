/*
 * Loader callbacks for the phone number page's submit, which sends the number typed in the field
 * and the chosen country's code with the register key. Only after the server accepts it is the
 * number copied into RegisterManager, where the resend path reads it, and then the SMS PIN page is
 * shown. The next button is enabled again whatever the outcome; refusals and network failures are
 * queued as dialogs.
 */
package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
import jp.oblato.android.register.helper.RegisterHelper;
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
        // The field is read again here, so RegisterManager gets the text the field holds when the
        // result arrives. A refused or failed submit leaves the earlier stored number in place.
        fragment.mManager.phoneNumber = fragment.phoneNumberField.getText().toString();
        // With null args the PIN page's arguments hold only its position.
        fragment.mHelper.setCurrentPage(RegisterViewPagerIdentifier.REGISTER_SMS_PIN_CODE.ordinal(), true, null);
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
        final PhoneNumberSubmitListener listener;

        ShowRetryDialogTask(PhoneNumberSubmitListener phonenumbersubmitlistener) {
            listener = phonenumbersubmitlistener;
        }

        public void run() {
            RegisterHelper registerhelper = listener.fragment.mHelper;
            // The dialog's retry goes to PhoneNumberRetryCallback, which submits the field's
            // number again.
            registerhelper
                    .showRetryDialog(listener.fragment.getFragmentManager(), new PhoneNumberRetryCallback(this));
        }
    }

    static class ShowErrorDialogTask implements Runnable {
        final PhoneNumberSubmitListener listener;
        final String message;

        ShowErrorDialogTask(PhoneNumberSubmitListener phonenumbersubmitlistener, String s) {
            listener = phonenumbersubmitlistener;
            message = s;
        }

        public void run() {
            // With a null fragment manager, showErrorDialog returns without a dialog.
            listener.fragment.mHelper.showErrorDialog(listener.fragment.getFragmentManager(), message);
        }
    }
}
