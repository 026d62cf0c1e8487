package jp.oblato.android.register.ui;

import jp.oblato.android.register.helper.RegisterHelper;

/**
 * The fragment itself serves as the retry listener for this dialog.
 */
class RegisterGenderFragment$5$1 implements Runnable {
    final RegisterGenderConfirmPresenter presenter;

    RegisterGenderFragment$5$1(RegisterGenderConfirmPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        RegisterHelper.showRetryDialog(this.presenter.fragment.getFragmentManager(), this.presenter.fragment);
    }
}
