package jp.oblato.android.register.ui;

import jp.oblato.android.register.helper.RegisterHelper;

/**
 * Shows the retry dialog on the callback's fragment. The listener keeps a reference to this
 * runnable.
 */
class ConfirmEmailFragment$3$1 implements Runnable {
    final ConfirmEmailFragmentCallback callback;

    ConfirmEmailFragment$3$1(ConfirmEmailFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        RegisterHelper.showRetryDialog(this.callback.fragment.getFragmentManager(), new ConfirmEmailRetryListener(this));
    }
}
