package jp.oblato.android.register.ui;

/**
 * Retry of the network error dialog of the password page while the account is created; tries again.
 */
class RegisterPasswordErrorRetryListener implements ErrorRetryDialogFragment.Listener {
    private final RegisterPasswordFragment$4$1 task;

    RegisterPasswordErrorRetryListener(RegisterPasswordFragment$4$1 task) {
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
