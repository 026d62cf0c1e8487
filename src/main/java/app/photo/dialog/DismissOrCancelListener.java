/*
 * Button listener whose kind picks the action: 0 cancels the dialog, which also fires its cancel
 * handling, and any other value only dismisses it.
 */
package app.photo.dialog;

import android.content.DialogInterface;

public final class DismissOrCancelListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissOrCancelListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                int i = ConfirmDialogFragment.CANCEL_ACTION;
                dialog.cancel();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
