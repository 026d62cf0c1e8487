package jp.oblato.android.register.ui;

import jp.oblato.android.register.helper.RegisterHelper;

/**
 * Shows the retry dialog. The listener holds this runnable.
 */
class RegisterGenderFragment$4$1 implements Runnable {
    final RegisterGenderPresenter presenter;

    RegisterGenderFragment$4$1(RegisterGenderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), new RegisterGenderRetryListener(this));
    }
}
