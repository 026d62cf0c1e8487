package jp.oblato.android.app.news.ui;

import android.widget.Toast;

import jp.oblato.R;
import jp.oblato.android.authenticator.LoginLauncher;
import jp.oblato.android.logoff.MixiLogoffWebViewFragment;

/**
 * Shows the login-required message, then starts login with an intent built by
 * MixiLogoffWebViewFragment using null arguments.
 */
class NewsDetailActivity$7 implements Runnable {
    final NewsDetailActivity activity;

    NewsDetailActivity$7(NewsDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Toast.makeText(activity, R.string.error_login_required, Toast.LENGTH_SHORT).show();
        LoginLauncher.launch(activity, true, MixiLogoffWebViewFragment.createIntent(activity, null, null));
    }
}
