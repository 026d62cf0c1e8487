package jp.oblato.android.register.ui;

/**
 * Shows an error dialog with the captured message on the presenter's fragment.
 */
class RegisterEmailFragment$2$2 implements Runnable {
    final RegisterEmailPresenter presenter;
    final String message;

    RegisterEmailFragment$2$2(RegisterEmailPresenter presenter, String str) {
        this.presenter = presenter;
        this.message = str;
    }

    @Override
    public void run() {
        this.presenter.fragment.mHelper.showErrorDialog(this.presenter.fragment.getFragmentManager(), this.message);
    }
}
