package jp.oblato.android.register.ui;

/**
 * Retry of the network error dialog of the PIN page; sends the code again.
 */
class SmsPinCodeResendCallback implements ErrorRetryDialogFragment.Listener {
    private final SmsPinCodeResendListener.ShowRetryDialogTask task;

    SmsPinCodeResendCallback(SmsPinCodeResendListener.ShowRetryDialogTask task) {
        this.task = task;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onRetry() {
        task.listener.fragment.submitPinCode();
    }
}
