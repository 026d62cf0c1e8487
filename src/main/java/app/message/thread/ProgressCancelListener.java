/*
 * Cancelling the thread-lookup progress dialog calls ThreadOpener.restartLookup, which destroys
 * the pending lookup loader so no result is delivered.
 */
package app.message.thread;

import android.content.DialogInterface;

public final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    public final ThreadOpener owner;

    public ProgressCancelListener(ThreadOpener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ThreadOpener.restartLookup(owner);
    }
}
