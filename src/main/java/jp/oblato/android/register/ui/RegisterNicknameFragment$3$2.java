package jp.oblato.android.register.ui;

/**
 * Shows an error dialog with the captured message on the presenter's fragment.
 */
class RegisterNicknameFragment$3$2 implements Runnable {
    final RegisterNicknamePresenter presenter;
    final String message;

    RegisterNicknameFragment$3$2(RegisterNicknamePresenter presenter, String str) {
        this.presenter = presenter;
        this.message = str;
    }

    @Override
    public void run() {
        this.presenter.fragment.mHelper.showErrorDialog(this.presenter.fragment.getFragmentManager(), this.message);
    }
}
