/*
 * When run, shows a message dialog built from the send-blocked message string on the activity held
 * by the given loader callbacks. Because it is a Runnable it can be posted to run later, and at
 * that time the activity's fragment manager must still accept transactions.
 */
package jp.oblato.android.app;

import app.dialog2.MessageDialogFragment2;
import jp.oblato.android.R;

public final class ShowAccessBlockDialogRunnable implements Runnable {
    public final MessageComposeActivity.MessageLoaderCallbacks callbacks;

    public ShowAccessBlockDialogRunnable(MessageComposeActivity.MessageLoaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MessageDialogFragment2.newInstance(R.string.message_err_send_blocked, true).show(this.callbacks.activity.getSupportFragmentManager(), "AccessBlockStatusDialogFragmentV4");
    }
}
