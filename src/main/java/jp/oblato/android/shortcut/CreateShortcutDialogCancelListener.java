/*
 * Finishes the held CreateShortcutActivity when the dialog it is registered on is cancelled,
 * closing the shortcut creation screen instead of leaving it empty behind the dialog.
 */
package jp.oblato.android.shortcut;

import android.content.DialogInterface;

/**
 * ショートカット作成画面 ダイアログキャンセル時の処理.<br>
 */
public final class CreateShortcutDialogCancelListener implements DialogInterface.OnCancelListener {
    /** {@link CreateShortcutActivity}. */
    public final CreateShortcutActivity activity;

    /**
     * コンストラクタ.<br>
     *
     * @param activity {@link CreateShortcutActivity}
     */
    public CreateShortcutDialogCancelListener(CreateShortcutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface) {
        // Only the activity from construction is used; the dialog argument is ignored.
        activity.finish();
    }
}
