package jp.oblato.android.register.ui;

import jp.oblato.android.register.helper.RegisterHelper;

/**
 * Shows the retry dialog. The listener holds this runnable.
 */
class RegisterEmailFragment$2$1 implements Runnable {
    final RegisterEmailPresenter presenter;

    RegisterEmailFragment$2$1(RegisterEmailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), new RegisterEmailRetryListener(this));
    }
}
