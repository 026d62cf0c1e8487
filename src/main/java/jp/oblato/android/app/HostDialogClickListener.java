/*
 * Handles a dialog click in one of two ways by mode: 0 hands the clicked item index to the
 * redirector to start a text send target, and any other value tells the invite composer that the
 * alternative option was chosen. The host must match the cast for its mode.
 */
package jp.oblato.android.app;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

public final class HostDialogClickListener implements DialogInterface.OnClickListener {
    /** Selects which host action the click runs. */
    public final int mode;
    public final AppCompatActivity host;

    public HostDialogClickListener(AppCompatActivity appCompatActivity, int i) {
        this.mode = i;
        this.host = appCompatActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                IntentRedirector.startTextSendTarget((IntentRedirector) this.host, i);
                return;
            default:
                InviteMessageComposeActivity.onDialogAlternativeSelected((InviteMessageComposeActivity) this.host);
                return;
        }
    }
}
