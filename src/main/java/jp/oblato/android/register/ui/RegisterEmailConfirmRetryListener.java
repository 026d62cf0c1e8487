package jp.oblato.android.register.ui;

/**
 * Retry of the network error dialog of the email page while the mail is asked for again; asks again.
 */
class RegisterEmailConfirmRetryListener implements ErrorRetryDialogFragment.Listener {
    private final RegisterEmailConfirmPresenter.ShowRetryDialogTask task;

    RegisterEmailConfirmRetryListener(RegisterEmailConfirmPresenter.ShowRetryDialogTask task) {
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
