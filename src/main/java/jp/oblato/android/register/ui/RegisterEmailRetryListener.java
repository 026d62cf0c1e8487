package jp.oblato.android.register.ui;

/**
 * Retry of the network error dialog of the email page; sends the address again.
 */
class RegisterEmailRetryListener implements ErrorRetryDialogFragment.Listener {
    private final RegisterEmailPresenter.ShowRetryDialogTask task;

    RegisterEmailRetryListener(RegisterEmailPresenter.ShowRetryDialogTask task) {
        this.task = task;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onRetry() {
        task.presenter.fragment.submitEmail();
    }
}
