package jp.oblato.android.register.ui;

/**
 * Retry of the network error dialog of the confirmation page; asks for the mail again.
 */
class ConfirmEmailRetryListener implements ErrorRetryDialogFragment.Listener {
    private final ConfirmEmailFragmentCallback.ShowRetryDialogTask task;

    ConfirmEmailRetryListener(ConfirmEmailFragmentCallback.ShowRetryDialogTask task) {
        this.task = task;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onRetry() {
        task.callback.fragment.resendConfirmation();
    }
}
