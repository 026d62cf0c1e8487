/*
 * Routes a dialog button click to a handler on another screen, picked by the integer kind given at
 * construction. The stored target is cast to the type that kind expects, and the handler is called
 * with the target, or with the target and the clicked button index. Each listener instance is
 * fixed to one kind and one target, so the caller must pair them correctly.
 */
package app.login;

import android.content.DialogInterface;

import app.photo.dialog.ConfirmDialogFragment;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.android.app.felica.FeliCaTouch;
import jp.oblato.android.app.profile.image.ui.ProfileImageViewerActivity;
import jp.oblato.android.common.widget.ActionMenuDialogBuilder;
import profileimage.ProfileImageComposeHelper;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogActionListener(final Object target, final int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The target is cast without a check, so a target whose type does not match its kind
        // throws ClassCastException when the button is clicked.
        switch(kind) {
            case 0:
                LoginFragment.handlePasswordDialog((LoginFragment) target, which);
                break;
            // onConfirm is called on the fragment's host activity, not on the fragment, so that
            // activity must implement ResultListener.
            case 1:
                ((ConfirmDialogFragment.ResultListener) ((ConfirmDialogFragment) target).getActivity()).onConfirm();
                break;
            case 2:
                ((FavoriteListActivity.ConfirmRemoveDialogFragment) target).dismiss();
                break;
            case 3:
                ActionMenuDialogBuilder.onMenuItemClick((ActionMenuDialogBuilder) target, which);
                break;
            case 4:
                ProfileImageComposeHelper.onDialogItemClick((ProfileImageComposeHelper) target, which);
                break;
            case 5:
                ProfileImageViewerActivity.deleteImage((ProfileImageViewerActivity) target);
                break;
            // Any kind outside 0 to 5, including negative values, lands here and finishes the
            // target as a FeliCaTouch.
            default:
                ((FeliCaTouch) target).finish();
                break;
        }
    }

}
