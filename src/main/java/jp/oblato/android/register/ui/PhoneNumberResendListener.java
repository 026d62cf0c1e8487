/*
 * Loader callbacks that ask for a new SMS PIN. The phone number that PhoneNumberSubmitListener
 * stored in RegisterManager after a successful submit is sent again, with the register key and the
 * country chosen on the page. On success the PIN page replaces the phone number page. The next
 * button is enabled again whatever the outcome, and refusals and network failures are queued as
 * dialogs.
 */
package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
import jp.oblato.android.register.helper.RegisterHelper;
import phone.VerifyPhoneNumberLoader;

/**
 * Sends the phone number already sent once more, so the server sends a new PIN by SMS, then shows
 * the PIN page again.
 */
class PhoneNumberResendListener extends RegisterStepCallbacks<Boolean> {
    final RegisterPhoneNumberFragment fragment;

    PhoneNumberResendListener(RegisterPhoneNumberFragment fragment) {
        super(fragment, fragment.mHelper);
        this.fragment = fragment;
    }

    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // This sends the stored number, not the field's current text, so edits in the field do not
        // change what is resent; the country code is read when the loader is created.
        return new VerifyPhoneNumberLoader(fragment.requireContext(), fragment.mManager.getRegisterKey(fragment.requireContext()),
                fragment.mManager.phoneNumber, fragment.country.getCode());
    }

    @Override
    void onFinished() {
        fragment.nextButton.setEnabled(true);
    }

    @Override
    void onSucceeded(Boolean data) {
        // With null args the PIN page gets a fresh Bundle that holds only its position.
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
        final PhoneNumberResendListener listener;

        ShowRetryDialogTask(PhoneNumberResendListener phonenumberresendlistener) {
            listener = phonenumberresendlistener;
        }

        public void run() {
            RegisterHelper registerhelper = listener.fragment.mHelper;
            // The dialog's retry goes to PhoneNumberResendCallback, which calls the fragment's
            // submitPhoneNumber.
            registerhelper
                    .showRetryDialog(listener.fragment.getFragmentManager(), new PhoneNumberResendCallback(this));
        }
    }

    static class ShowErrorDialogTask implements Runnable {
        final PhoneNumberResendListener listener;
        final String message;

        ShowErrorDialogTask(PhoneNumberResendListener phonenumberresendlistener, String s) {
            listener = phonenumberresendlistener;
            message = s;
        }

        public void run() {
            // message is the server's text for the refused request; with no fragment manager, no
            // dialog appears.
            listener.fragment.mHelper.showErrorDialog(listener.fragment.getFragmentManager(), message);
        }
    }
}
