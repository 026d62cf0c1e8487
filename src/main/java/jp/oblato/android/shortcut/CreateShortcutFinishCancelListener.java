/*
 * Ends the shortcut creation screen by finishing the held CreateShortcutActivity whenever the
 * dialog this listener is attached to gets cancelled.
 */
package jp.oblato.android.shortcut;

import android.content.DialogInterface;

/**
 * ショートカット作成画面 Finishキャンセル処理.<br>
 */
public final class CreateShortcutFinishCancelListener implements DialogInterface.OnCancelListener {

    /** {@link CreateShortcutActivity}. */
    public final CreateShortcutActivity activity;

    /**
     * @param activity {@link CreateShortcutActivity}
     */
    public CreateShortcutFinishCancelListener(CreateShortcutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The dialog argument is not read.
        activity.finish();
    }
}
