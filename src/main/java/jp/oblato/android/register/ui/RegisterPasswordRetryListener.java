package jp.oblato.android.register.ui;

/**
 * Retry of the network error dialog of the password page; sends the password again.
 */
class RegisterPasswordRetryListener implements ErrorRetryDialogFragment.Listener {
    private final RegisterPasswordFragment$3$1 task;

    RegisterPasswordRetryListener(RegisterPasswordFragment$3$1 task) {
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
