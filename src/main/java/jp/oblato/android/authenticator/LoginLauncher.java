package jp.oblato.android.authenticator;

import android.app.Activity;
import android.content.Intent;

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

    /**
     * Starts sign-in; when it fails, opens fallbackIntent instead and, with finish, closes the activity that
     * needed the account.
     */
    public static void launch(final Activity activity, final boolean finish, final Intent fallbackIntent) {
        launch(activity, new AccountAuthHelper.AuthCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                activity.startActivity(fallbackIntent);
                if (finish) {
                    activity.finish();
                }
            }
        });
    }

    public static void start(final Activity activity, final AccountAuthHelper.AuthCallback callback) {
        launch(activity, callback);
    }
}
