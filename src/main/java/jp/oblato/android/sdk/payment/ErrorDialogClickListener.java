package jp.oblato.android.sdk.payment;

import android.content.DialogInterface;

/**
 * エラーダイアログの OK で、 エラーを失敗結果として返して終了します。
 */
class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    private final PaymentActivity activity;

    ErrorDialogClickListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.reportError(activity.error);
    }
}
