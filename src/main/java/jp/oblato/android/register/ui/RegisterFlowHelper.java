package jp.oblato.android.register.ui;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * State the registration steps keep in the default preferences between screens.
 */
final class RegisterFlowHelper {

    private RegisterFlowHelper() {
    }

    /**
     * Clears what an earlier, unfinished registration left behind, before a new one begins: its
     * register key, its email address and the Twitter flag.
     */
    static void prepare(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                .remove("register_key")
                .remove("account_email")
                .remove("is_twitter_auth")
                .apply();
    }
}
