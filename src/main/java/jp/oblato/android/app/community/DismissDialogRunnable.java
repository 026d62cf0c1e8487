package jp.oblato.android.app.community;

/**
 * When run, dismisses the dialog fragment that the callbacks hold.
 */
public final class DismissDialogRunnable implements Runnable {
    public final CommunityDialogFragment.Callbacks callbacks;

    public DismissDialogRunnable(final CommunityDialogFragment.Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() { callbacks.getDialogFragment().dismiss(); }
}
