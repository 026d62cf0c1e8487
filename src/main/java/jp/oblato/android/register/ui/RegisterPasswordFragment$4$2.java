package jp.oblato.android.register.ui;

/**
 * Shows an error dialog with the captured message on the presenter's fragment.
 */
class RegisterPasswordFragment$4$2 implements Runnable {
    final RegisterPasswordErrorPresenter presenter;
    final String message;

    RegisterPasswordFragment$4$2(RegisterPasswordErrorPresenter presenter, String str) {
        this.presenter = presenter;
        this.message = str;
    }

    @Override
    public void run() {
        this.presenter.fragment.mHelper.showErrorDialog(this.presenter.fragment.getFragmentManager(), this.message);
    }
}
