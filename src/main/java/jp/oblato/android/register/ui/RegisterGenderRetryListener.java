package jp.oblato.android.register.ui;

/**
 * Retry of the network error dialog of the gender page; sends the gender again.
 */
class RegisterGenderRetryListener implements ErrorRetryDialogFragment.Listener {
    private final RegisterGenderFragment$4$1 task;

    RegisterGenderRetryListener(RegisterGenderFragment$4$1 task) {
        this.task = task;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onRetry() {
        task.presenter.fragment.submitGender();
    }
}
