/*
 * Routes a dialog click by type: 0 to ConfirmationDialogFragment.notifyResult with the clicked
 * value, 1 to EntityDeleteDialogFragment.postShowProgress, 2 finishes a MessageComposeActivity, 3
 * to ConfirmRemoveDialogFragment.confirmRemove, 4 to CancelConfirmationActivity.handleDialogButton
 * with the clicked value, and any other type to ConfirmDialog.cancelConfirm.
 */
package app.dialog;

import android.content.DialogInterface;

import dialog2.ConfirmDialog;
import jp.oblato.android.app.MessageComposeActivity;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.android.common.CancelConfirmationActivity;

/**
 * Forwards a dialog click to the target selected by {@code type}.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Object target;

    public DialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // target must be of the class its type expects, or the cast throws ClassCastException;
        // only types 0 and 4 pass on which button or item was clicked.
        switch (type) {
            default:
                ConfirmDialog.cancelConfirm((ConfirmDialog) target);
                return;
            case 0:
                ConfirmationDialogFragment.notifyResult((ConfirmationDialogFragment) target, i);
                return;
            case 1:
                EntityDeleteDialogFragment.postShowProgress((EntityDeleteDialogFragment) target);
                return;
            case 2:
                ((MessageComposeActivity) target).finish();
                return;
            case 3:
                FavoriteListActivity.ConfirmRemoveDialogFragment.confirmRemove((FavoriteListActivity.ConfirmRemoveDialogFragment) target);
                return;
            case 4:
                CancelConfirmationActivity.handleDialogButton((CancelConfirmationActivity) target, i);
        }
    }
}
