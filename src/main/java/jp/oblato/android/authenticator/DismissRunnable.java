/*
 * Wraps a call to dismiss on the given TwitterAuthenticatorWorkerFragment in a Runnable that can
 * be posted or run later.
 */
package jp.oblato.android.authenticator;

class DismissRunnable implements Runnable {
    final TwitterAuthenticatorWorkerFragment fragment;

    DismissRunnable(TwitterAuthenticatorWorkerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.dismiss();
    }
}
