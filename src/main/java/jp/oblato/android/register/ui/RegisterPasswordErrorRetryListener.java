package jp.oblato.android.register.ui;

/**
 * Retry of the network error dialog of the password page while the account is created; tries again.
 */
class RegisterPasswordErrorRetryListener implements ErrorRetryDialogFragment.Listener {
    private final RegisterPasswordErrorPresenter.ShowRetryDialogTask task;

    RegisterPasswordErrorRetryListener(RegisterPasswordErrorPresenter.ShowRetryDialogTask task) {
        this.task = task;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onRetry() {
        task.presenter.fragment.showProgressAndRegister();
    }
}
