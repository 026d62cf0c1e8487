/*
 * Shows the auth_error_doubled message as a short Toast, using the context held by the given
 * MixiAuthenticator.
 */
package jp.oblato.android.authenticator;

import android.widget.Toast;

import jp.oblato.R;

class AuthErrorDoubledRunnable implements Runnable {

    final MixiAuthenticator fragment;

    AuthErrorDoubledRunnable(MixiAuthenticator fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Toast.makeText(fragment.mContext, R.string.auth_error_doubled, Toast.LENGTH_SHORT).show();
    }
}
