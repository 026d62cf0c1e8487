package jp.oblato.android.register.ui;

/**
 * Retry of the network error dialog of the nickname page: checks the nickname again.
 */
class RegisterNicknameRetryListener implements ErrorRetryDialogFragment.Listener {
    private final RegisterNicknameFragment$3$1 task;

    RegisterNicknameRetryListener(RegisterNicknameFragment$3$1 task) {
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
