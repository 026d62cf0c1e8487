/*
 * Wraps one logout listener so that its onLogout call can be posted to a Handler as a separate
 * task.
 */
package jp.oblato.android;

final class CallbackRunnable implements Runnable {

    final MixiSession.LogoutListener listener;

    CallbackRunnable(MixiSession.LogoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.onLogout();
    }
}
