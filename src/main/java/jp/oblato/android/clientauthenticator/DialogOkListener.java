/*
 * Ends the authenticator activity when the error dialog's OK is pressed, returning the activity's
 * stored lastError as the failure result.
 */
package jp.oblato.android.clientauthenticator;

import android.content.DialogInterface;

/**
 * エラーダイアログの OK で、 表示中のエラーを失敗結果として返す。
 */
final class DialogOkListener implements DialogInterface.OnClickListener {

    private final ClientAuthenticatorActivity activity;

    DialogOkListener(final ClientAuthenticatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.returnError(this.activity.lastError);
    }
}
