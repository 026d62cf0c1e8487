package jp.oblato.android.register.ui;

import jp.oblato.android.register.helper.RegisterHelper;

/**
 * The fragment itself serves as the retry listener for this dialog.
 */
class RegisterBirthdayFragment$3$1 implements Runnable {
    final RegisterBirthdayPresenter presenter;

    RegisterBirthdayFragment$3$1(RegisterBirthdayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), this.presenter.fragment);
    }
}
