package jp.oblato.android.app;

import jp.oblato.android.authenticator.AccountAuthHelper;

/**
 * Sign-in started by PersonVoiceActivity: once signed in the voices are loaded again; a failed
 * or cancelled sign-in closes the screen.
 */
final class PersonVoiceLoginCallback implements AccountAuthHelper.AuthCallback {
    private final PersonVoiceActivity activity;

    PersonVoiceLoginCallback(final PersonVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.loadVoices();
    }

    @Override
    public void onFailure() {
        activity.finish();
    }
}
