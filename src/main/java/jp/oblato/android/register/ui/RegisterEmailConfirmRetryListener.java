package jp.oblato.android.register.ui;

/**
 * Retry of the network error dialog of the email page while the mail is asked for again; asks again.
 */
class RegisterEmailConfirmRetryListener implements ErrorRetryDialogFragment.Listener {
    private final RegisterEmailFragment$3$1 task;

    RegisterEmailConfirmRetryListener(RegisterEmailFragment$3$1 task) {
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
