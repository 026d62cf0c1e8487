package jp.oblato.android.app;

import jp.oblato.android.authenticator.AccountAuthHelper;

/**
 * Sign-in started by PersonIntroductionActivity: once signed in the introductions are loaded again;
 * a failed or cancelled sign-in closes the screen.
 */
final class PersonIntroductionLoginCallback implements AccountAuthHelper.AuthCallback {
    private final PersonIntroductionActivity activity;

    PersonIntroductionLoginCallback(final PersonIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.loadIntroductions();
    }

    @Override
    public void onFailure() {
        activity.finish();
    }
}
