/*
 * Wraps the dismissal of the given join dialog fragment as a Runnable, so it can be handed to code
 * that takes one.
 */
package jp.oblato.android.app.community;

public final class DismissDialogRunnable implements Runnable {
    public final JoinCommunityDialogFragment callbacks;

    public DismissDialogRunnable(final JoinCommunityDialogFragment callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() { callbacks.dismiss(); }
}
