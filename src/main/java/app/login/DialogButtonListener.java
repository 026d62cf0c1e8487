/*
 * Handles a dialog button click: kind 0 dismisses the dialog.
 */
package app.login;

import android.content.DialogInterface;

/**
 * 種別 0 のときダイアログを閉じる{@link DialogInterface.OnClickListener}.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind; // 0: Dismiss dialog.
    public DialogButtonListener(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any kind other than 0 matches no case, so the click does nothing here.
        switch(kind) {
            case 0:
                dialog.dismiss();
                break;
        }
    }
}
