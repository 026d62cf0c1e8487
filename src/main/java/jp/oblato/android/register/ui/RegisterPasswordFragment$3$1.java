package jp.oblato.android.register.ui;

import jp.oblato.android.register.helper.RegisterHelper;

/**
 * Shows the retry dialog. The listener holds this runnable.
 */
class RegisterPasswordFragment$3$1 implements Runnable {
    final RegisterPasswordPresenter presenter;

    RegisterPasswordFragment$3$1(RegisterPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), new RegisterPasswordRetryListener(this));
    }
}
