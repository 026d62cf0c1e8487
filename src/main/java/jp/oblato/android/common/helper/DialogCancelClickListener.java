/*
 * Dialog button listener that cancels the dialog, which also fires the dialog's cancel listener.
 * If it was built with action 0, a click does nothing.
 */
package jp.oblato.android.common.helper;

import android.content.DialogInterface;

public final class DialogCancelClickListener implements DialogInterface.OnClickListener {
    public final int action;

    public DialogCancelClickListener(int i) {
        this.action = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                break;
            default:
                dialog.cancel();
                return;
        }
    }
}
