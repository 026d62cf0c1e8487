/*
 * Shared dialog click handler that dispatches on the type code given at construction. It casts
 * target to the class that code expects, so a mismatched target and type throws ClassCastException
 * on click.
 */
package jp.oblato.android.shortcut;

import android.content.DialogInterface;
import android.net.Uri;

import jp.oblato.android.util.LinkOpener;

import dialog2.ConfirmDialog;
import home.dialog.ConfirmDialogFragment;
import message.thread.MessageOptionsDialog2;
import mute.MuteCheckFragment;

public final class DialogClickListener implements android.content.DialogInterface.OnClickListener {

    /**
     * The codes are 0 for the shortcut screen, 1 for the mute check, 2 for the confirm fragment
     * and 3 for the confirm dialog; any other value selects the message options dialog.
     */
    public final int type;
    public final Object target;

    public DialogClickListener(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                CreateShortcutActivity.handleShortcutItemClicked((CreateShortcutActivity) target, which);
                break;
            case 1:
                MuteCheckFragment.scheduleMuteCheck((MuteCheckFragment) target);
                break;
            case 2:
                // The which value is not read here; this case always opens the same fixed link
                // from the fragment's activity.
                Uri uri = Uri.parse("https://social.example/redirector.pl?id=11603");
                LinkOpener.openUrl(((ConfirmDialogFragment) target).requireActivity(), uri);
                break;
            case 3:
                ConfirmDialog.notifyConfirm((ConfirmDialog) target);
                break;
            default:
                // Only this case and case 0 forward the clicked index.
                MessageOptionsDialog2.handleDialogResult((MessageOptionsDialog2) target, which);
                break;
        }
    }

}
