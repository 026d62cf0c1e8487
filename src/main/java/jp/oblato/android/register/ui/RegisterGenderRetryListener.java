package jp.oblato.android.register.ui;

/**
 * Retry of the network error dialog of the gender page; sends the gender again.
 */
class RegisterGenderRetryListener implements ErrorRetryDialogFragment.Listener {
    private final RegisterGenderPresenter.ShowRetryDialogTask task;

    RegisterGenderRetryListener(RegisterGenderPresenter.ShowRetryDialogTask task) {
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
