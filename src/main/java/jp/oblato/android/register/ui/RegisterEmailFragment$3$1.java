package jp.oblato.android.register.ui;

import jp.oblato.android.register.helper.RegisterHelper;

/**
 * Shows the retry dialog for email confirmation. The listener holds this runnable.
 */
class RegisterEmailFragment$3$1 implements Runnable {
    final RegisterEmailConfirmPresenter presenter;

    RegisterEmailFragment$3$1(RegisterEmailConfirmPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), new RegisterEmailConfirmRetryListener(this));
    }
}
