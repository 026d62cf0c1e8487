/*
 * Finishes the held CreateShortcutActivity when the dialog this listener is set on is cancelled,
 * so cancelling that dialog closes the shortcut creation screen.
 */
package jp.oblato.android.shortcut;

import android.content.DialogInterface;

/**
 * ショートカット作成画面 ダイアログキャンセル時の処理.<br>
 */
public final class CreateShortcutCancelListener implements DialogInterface.OnCancelListener {
    /** {@link CreateShortcutActivity}. */
    public final CreateShortcutActivity activity;

    /**
     * @param activity {@link CreateShortcutActivity}
     */
    public CreateShortcutCancelListener(CreateShortcutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface) {
        // The dialog argument is not read.
        activity.finish();
    }
}
