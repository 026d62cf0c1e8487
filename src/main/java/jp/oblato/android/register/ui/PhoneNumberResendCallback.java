package jp.oblato.android.register.ui;

/**
 * Retry of the network error dialog of the phone number page while a new SMS is asked for; asks again.
 */
class PhoneNumberResendCallback implements ErrorRetryDialogFragment.Listener {
    private final PhoneNumberResendListener.ShowRetryDialogTask task;

    PhoneNumberResendCallback(PhoneNumberResendListener.ShowRetryDialogTask task) {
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
