package jp.oblato.android.register.ui;

/**
 * Retry of the network error dialog of the nickname page: checks the nickname again.
 */
class RegisterNicknameRetryListener implements ErrorRetryDialogFragment.Listener {
    private final RegisterNicknamePresenter.ShowRetryDialogTask task;

    RegisterNicknameRetryListener(RegisterNicknamePresenter.ShowRetryDialogTask task) {
        this.task = task;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onRetry() {
        task.presenter.fragment.checkNickname();
    }
}
