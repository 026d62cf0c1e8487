package jp.oblato.android.register.ui;

/**
 * Retry of the network error dialog of the password page; sends the password again.
 */
class RegisterPasswordRetryListener implements ErrorRetryDialogFragment.Listener {
    private final RegisterPasswordPresenter.ShowRetryDialogTask task;

    RegisterPasswordRetryListener(RegisterPasswordPresenter.ShowRetryDialogTask task) {
        this.task = task;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onRetry() {
        task.presenter.fragment.submitPassword();
    }
}
