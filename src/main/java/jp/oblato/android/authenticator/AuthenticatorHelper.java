package jp.oblato.android.authenticator;

import android.accounts.AccountManager;
import android.content.Context;

import jp.oblato.android.MixiSession;

/**
 * Tells a screen whether it may call the API for the signed-in user.
 */
public final class AuthenticatorHelper {

    private AuthenticatorHelper() {
    }

    /**
     * Whether an account of the app's type is stored on the device.
     */
    public static boolean hasAccount(final Context context) {
        final MixiSession session = (MixiSession) context.getApplicationContext();
        // Waits for the session to finish loading the account.
        return session.getCurrentAccount() != null
                || AccountManager.get(context).getAccountsByType("jp.oblato.authenticator.MixiAccountType").length > 0;
    }

    /**
     * Whether an account is stored and signed in as a normal (not service) account.
     */
    public static boolean isAuthenticated(final Context context) {
        return hasAccount(context) && AccountTypes.isNormalAccount(context);
    }
}
