package jp.oblato.android.authenticator;

import android.app.Activity;

import jp.oblato.android.MixiSession;

/**
 * Starts sign-in from a screen that needs an account. An existing account has its credentials
 * refreshed; without one the add-account flow starts. The session counts as authenticating until
 * the callback is called.
 */
public final class LoginLauncher {

    private LoginLauncher() {
    }

    public static void launch(final Activity activity, final AccountAuthHelper.AuthCallback callback) {
        final MixiSession session = (MixiSession) activity.getApplication();
        session.setAuthenticating(true);
        AccountAuthHelper.refreshAuthentication(activity, new AccountAuthHelper.AuthCallback() {
            @Override
            public void onSuccess() {
                session.setAuthenticating(false);
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                session.setAuthenticating(false);
                callback.onFailure();
            }
        });
    }

    public static void start(final Activity activity, final AccountAuthHelper.AuthCallback callback) {
        launch(activity, callback);
    }
}
