package jp.oblato.android.register.ui;

import jp.oblato.android.register.helper.RegisterHelper;

/**
 * Shows the retry dialog for the error presenter. The listener holds this runnable.
 */
class RegisterPasswordFragment$4$1 implements Runnable {
    final RegisterPasswordErrorPresenter presenter;

    RegisterPasswordFragment$4$1(RegisterPasswordErrorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), new RegisterPasswordErrorRetryListener(this));
    }
}
