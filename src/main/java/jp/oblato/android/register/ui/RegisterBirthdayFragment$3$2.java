package jp.oblato.android.register.ui;

/**
 * Shows an error dialog with the captured message on the presenter's fragment.
 */
class RegisterBirthdayFragment$3$2 implements Runnable {
    final RegisterBirthdayPresenter presenter;
    final String message;

    RegisterBirthdayFragment$3$2(RegisterBirthdayPresenter presenter, String str) {
        this.presenter = presenter;
        this.message = str;
    }

    @Override
    public void run() {
        this.presenter.fragment.mHelper.showErrorDialog(this.presenter.fragment.getFragmentManager(), this.message);
    }
}
