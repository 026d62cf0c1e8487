package jp.oblato.android.app;

import jp.oblato.android.authenticator.AccountAuthHelper;

/**
 * Sign-in started by PersonUpdatesActivity: once signed in the updates are loaded again; a failed
 * or cancelled sign-in closes the screen.
 */
final class PersonLoginCallback implements AccountAuthHelper.AuthCallback {
    private final PersonUpdatesActivity activity;

    PersonLoginCallback(final PersonUpdatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.restoreState();
    }

    @Override
    public void onFailure() {
        activity.finish();
    }
}
