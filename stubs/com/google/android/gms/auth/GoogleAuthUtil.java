// Stand-in for Google sign-in's token service (Google Play services, not on this host): it hands out a token for the picked Google account, which the server stand-in's external_service grant takes for the account it names.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;

/**
 * The members the app calls: getToken for the account picked at sign-in, clearToken when the sign-in worker goes.
 */
public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /** A token naming the account, "google:" and its name; the scope is not looked at. */
    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return "google:" + account.name;
    }

    /** The tokens are kept nowhere, so there is nothing to clear. */
    public static void clearToken(Context context, String token)
            throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
    }
}
