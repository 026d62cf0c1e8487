/*
 * Routes a dialog button click to a navigation handler, picked by the integer kind given at
 * construction, with the stored target cast to the type that kind expects. Kind 0 hands the dialog
 * itself to LoginFragment.handleTelNumberDialog, which opens a page and dismisses the dialog. Kind
 * 1 passes the clicked button index to IntentRedirector. The other kinds act on the target alone.
 */
package app.login;

import android.content.DialogInterface;

import jp.oblato.android.app.IntentRedirector;
import jp.oblato.android.app.InviteMessageComposeActivity;
import jp.oblato.android.app.MessageComposeActivity;
import jp.oblato.android.app.profile.image.ui.ProfileImageViewerActivity;
import jp.oblato.android.shortcut.CreateShortcutActivity;

public final class DialogNavigationListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public DialogNavigationListener(final Object target, final int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A target that does not match its kind throws ClassCastException on click.
        switch(kind) {
            case 0:
                LoginFragment.handleTelNumberDialog((LoginFragment) target, dialog);
                break;
            case 1:
                IntentRedirector.startComposeByType((IntentRedirector) target, which);
                break;
            case 2:
                InviteMessageComposeActivity.onDialogButtonClick((InviteMessageComposeActivity) target);
                break;
            case 3:
                MessageComposeActivity.onDialogButtonClick((MessageComposeActivity) target);
                break;
            case 4:
                ((CreateShortcutActivity) target).finish();
                break;
            // Any kind outside 0 to 4, including negative values, posts feedback on a
            // ProfileImageViewerActivity.
            default:
                ProfileImageViewerActivity.postFeedback((ProfileImageViewerActivity) target);
                break;
        }
    }
}
