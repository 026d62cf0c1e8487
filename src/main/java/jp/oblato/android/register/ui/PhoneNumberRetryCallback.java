package jp.oblato.android.register.ui;

/**
 * Retry of the network error dialog of the phone number page; sends the number again.
 */
class PhoneNumberRetryCallback implements ErrorRetryDialogFragment.Listener {
    private final PhoneNumberSubmitListener.ShowRetryDialogTask task;

    PhoneNumberRetryCallback(PhoneNumberSubmitListener.ShowRetryDialogTask task) {
        this.task = task;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onRetry() {
        task.listener.fragment.submitPhoneNumber();
    }
}
