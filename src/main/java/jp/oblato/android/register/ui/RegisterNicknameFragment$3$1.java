package jp.oblato.android.register.ui;

import jp.oblato.android.register.helper.RegisterHelper;

/**
 * Shows the retry dialog. The listener holds this runnable.
 */
class RegisterNicknameFragment$3$1 implements Runnable {
    final RegisterNicknamePresenter presenter;

    RegisterNicknameFragment$3$1(RegisterNicknamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), new RegisterNicknameRetryListener(this));
    }
}
