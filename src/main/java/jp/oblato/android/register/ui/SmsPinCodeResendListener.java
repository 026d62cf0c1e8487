/*
 * Sends the five-digit PIN through a loader and handles the result through the shared step
 * callbacks. The submit button is enabled again for every result before the result is inspected. A
 * success moves the pager to the email page, or to the gender page when a saved Twitter flag is
 * set. A 400 refusal shows the server's text under the PIN field and also queues an error dialog.
 * A failure without a response queues a retry dialog whose retry submits the PIN again.
 */
package jp.oblato.android.register.ui;

import android.os.Bundle;
import android.view.View;

import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import app.api.loader.LoaderResult;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
import jp.oblato.android.register.helper.RegisterHelper;
import signup.PinCodeLoader;

/**
 * Sends the PIN code of the PIN page. A refused code is shown under the field and in a dialog.
 */
class SmsPinCodeResendListener extends RegisterStepCallbacks<Boolean> {
    final RegisterSmsPinCodeFragment fragment;

    SmsPinCodeResendListener(RegisterSmsPinCodeFragment fragment) {
        super(fragment, fragment.mHelper);
        this.fragment = fragment;
    }

    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // The PIN is read from the entry view when the loader is created, not when the button is
        // pressed.
        return new PinCodeLoader(0, fragment.requireContext(), fragment.mManager.getRegisterKey(fragment.requireContext()),
                fragment.pinEntryView.getText().toString());
    }

    @Override
    void onFinished() {
        // onFinished runs before the result is inspected, so the button is enabled even when the
        // page then changes or a dialog is queued.
        fragment.submitButton.setEnabled(true);
    }

    @Override
    void onSucceeded(Boolean data) {
        // The Twitter path has its email address already and goes straight to the gender page.
        boolean twitter = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext().getApplicationContext())
                .getBoolean("is_twitter_auth", false);
        // The flag defaults to false when it is unset, so the email page follows unless the
        // Twitter flag was saved.
        RegisterViewPagerIdentifier next = twitter ? RegisterViewPagerIdentifier.REGISTER_GENDER
                : RegisterViewPagerIdentifier.REGISTER_EMAIL;
        fragment.mHelper.setCurrentPage(next.ordinal(), true, null);
    }

    @Override
    void onRefused(String message) {
        // The message stays visible until the field holds five digits or is cleared, because the
        // fragment's text watcher hides it in those cases.
        fragment.errorText.setText(message);
        fragment.errorText.setVisibility(View.VISIBLE);
        fragment.taskQueue.enqueue(new ShowErrorDialogTask(this, message), true);
    }

    @Override
    void onFailed() {
        // No text is shown under the field here; only the retry dialog reports the failure.
        fragment.taskQueue.enqueue(new ShowRetryDialogTask(this), true);
    }

    static class ShowRetryDialogTask implements Runnable {
        final SmsPinCodeResendListener listener;

        ShowRetryDialogTask(SmsPinCodeResendListener smspincoderesendlistener) {
            listener = smspincoderesendlistener;
        }

        public void run() {
            RegisterHelper registerhelper = listener.fragment.mHelper;
            registerhelper.showRetryDialog(listener.fragment.getFragmentManager(), new SmsPinCodeResendCallback(this));
        }
    }

    static class ShowErrorDialogTask implements Runnable {
        final SmsPinCodeResendListener listener;
        final String message;

        ShowErrorDialogTask(SmsPinCodeResendListener smspincoderesendlistener, String s) {
            listener = smspincoderesendlistener;
            message = s;
        }

        public void run() {
            listener.fragment.mHelper.showErrorDialog(listener.fragment.getFragmentManager(), message);
        }
    }
}
