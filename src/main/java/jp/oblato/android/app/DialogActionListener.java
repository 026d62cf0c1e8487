/*
 * Runs one of three activity actions when a dialog button is pressed, chosen by mode: 0 cleans up
 * the message composer and then closes it, 1 hands the pressed item index to the redirector's URL
 * send target, and any other value just finishes the host. The host's type must fit the mode, or
 * the cast fails.
 */
package jp.oblato.android.app;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    /** Selects which host action the click runs. */
    public final int mode;
    public final AppCompatActivity host;

    public DialogActionListener(AppCompatActivity appCompatActivity, int i) {
        this.mode = i;
        this.host = appCompatActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppCompatActivity appCompatActivity = this.host;
        switch (this.mode) {
            case 0:
                ((MessageComposeActivity) appCompatActivity).cleanUp();
                appCompatActivity.finish();
                return;
            case 1:
                IntentRedirector.startUrlSendTarget((IntentRedirector) appCompatActivity, i);
                return;
            default:
                appCompatActivity.finish();
                return;
        }
    }
}
