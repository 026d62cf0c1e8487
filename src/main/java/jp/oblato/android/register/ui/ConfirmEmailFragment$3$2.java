package jp.oblato.android.register.ui;

/**
 * Shows an error dialog with the captured message on the callback's fragment.
 */
class ConfirmEmailFragment$3$2 implements Runnable {
    final ConfirmEmailFragmentCallback callback;
    final String message;

    ConfirmEmailFragment$3$2(ConfirmEmailFragmentCallback callback, String str) {
        this.callback = callback;
        this.message = str;
    }

    @Override
    public void run() {
        this.callback.fragment.mHelper.showErrorDialog(this.callback.fragment.getFragmentManager(), this.message);
    }
}
