/*
 * Routes a dialog button click to one of several handlers chosen by kind, casting target to the
 * type that kind expects. A mismatched kind and target fail with ClassCastException on click.
 */
package community.ui;

import android.content.DialogInterface;

import app.dialog2.MessageDialogFragment2;
import jp.oblato.android.app.community.bbs.BbsCommentDeleteHelper;
import jp.oblato.android.app.compose.CommonPhotoActionDialogFragment;
import jp.oblato.android.shortcut.CreateShortcutActivity;

public final class DialogClickDispatcher implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int p) {
        switch (kind) {
            case 0:
                ((CommunityDetailsDialogFragment) target).dismissAllowingStateLoss();
                return;
            case 1:
                BbsCommentDeleteHelper.DeleteConfirmDialogFragment.requestDelete(
                        (BbsCommentDeleteHelper.DeleteConfirmDialogFragment) target);
                return;
            case 2:
                // Only this kind passes on p, the index of the clicked button or list item.
                CommonPhotoActionDialogFragment.onActionSelected((CommonPhotoActionDialogFragment) target, p);
                return;
            case 3:
                CreateShortcutActivity.launchSpeechRecognitionShortcut((CreateShortcutActivity) target);
                return;
            default:
                // Every kind other than 0 to 3 lands here and expects a MessageDialogFragment2.
                MessageDialogFragment2 messageDialogFragment2 = (MessageDialogFragment2) target;
                // Unless the finishOnCancel argument is true, the click does nothing here.
                if (messageDialogFragment2.requireArguments().getBoolean("finishOnCancel")) {
                    messageDialogFragment2.dismiss();
                    messageDialogFragment2.requireActivity().finish();
                    return;
                }
                return;
        }
    }
}
