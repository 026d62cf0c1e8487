/*
 * Finishes the invite composer whenever the dialog it is attached to is cancelled, for example
 * with the back button, instead of leaving the screen open.
 */
package jp.oblato.android.app;

import android.content.DialogInterface;

public final class InviteMessageCancelListener implements DialogInterface.OnCancelListener {

    public final InviteMessageComposeActivity activity;

    public InviteMessageCancelListener(InviteMessageComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
