/*
 * Dispatches a dialog click by mode: 0 passes the clicked item index to the redirector to start
 * the chosen target activity, 1 reports confirmation to the invite composer, and any other value
 * reports confirmation to the message composer. The index is only used in mode 0, and the host
 * must be of the type that its mode casts to.
 */
package jp.oblato.android.app;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    /** Selects which host action the click runs. */
    public final int mode;
    public final AppCompatActivity host;

    public DialogButtonListener(AppCompatActivity appCompatActivity, int i) {
        this.mode = i;
        this.host = appCompatActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                IntentRedirector.startDialogTargetActivity((IntentRedirector) this.host, i);
                return;
            case 1:
                InviteMessageComposeActivity.onDialogConfirmed((InviteMessageComposeActivity) this.host);
                return;
            default:
                MessageComposeActivity.onDialogConfirmed((MessageComposeActivity) this.host);
                return;
        }
    }
}
