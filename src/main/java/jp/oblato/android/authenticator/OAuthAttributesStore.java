/*
 * Persists the current OAuth account in a private SharedPreferences file: account name, access
 * token, refresh token and expiry. Every method is static synchronized on the class, so reads and
 * writes from different threads are serialized. The name is written by setAccountName, separately
 * from the tokens written by saveAttributes. hasAttributes is true only after both calls have
 * stored all four keys. A stored name of "SERVICE_ACCOUNT" marks a service account, and the two
 * getters split on that name.
 */
package jp.oblato.android.authenticator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import jp.oblato.oauth.OAuthAttributes;

public class OAuthAttributesStore {
    private static final String SHARED_PREF_FILE_NAME = "jp.oblato.authenticator.MixiOAuthAttributesStore";

    private static final String ACCOUNT_NAME = "ACCOUNT_NAME";
    private static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String REFRESH_TOKEN = "REFRESH_TOKEN";
    private static final String EXPIRED_AT = "EXPIRED_AT";

    private static final String SERVICE_ACCOUNT = "SERVICE_ACCOUNT";

    /**
     * Returns tokens for a normal account only: null when any key is missing or when the stored
     * name is the service-account marker.
     */
    public synchronized static OAuthAttributes getOAuthAttributes(Context context) {
        if (!hasAttributes(context)) {
            return null;
        }
        // Safe to dereference here, because hasAttributes already required the ACCOUNT_NAME key to
        // be present.
        if (getAccountName(context).equals(SERVICE_ACCOUNT)) {
            return null;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(SHARED_PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        final String accessToken = prefs.getString(ACCESS_TOKEN, null);
        final String refreshToken = prefs.getString(REFRESH_TOKEN, null);
        // The 0 default is never used on this path, since hasAttributes confirmed the expiry key
        // exists.
        final long expiresAt = prefs.getLong(EXPIRED_AT, 0);
        return new OAuthAttributes(accessToken, refreshToken, expiresAt);
    }

    /**
     * Checks only the account name, not hasAttributes. A service account whose tokens were never
     * saved therefore yields null tokens and an expiry of 0.
     */
    public static synchronized OAuthAttributes getServiceAccountAttributes(Context context) {
        if ((getAccountName(context) == null) || !getAccountName(context).equals(SERVICE_ACCOUNT)) {
            return null;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(SHARED_PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        final String accessToken = prefs.getString(ACCESS_TOKEN, null);
        final String refreshToken = prefs.getString(REFRESH_TOKEN, null);
        final long expiresAt = prefs.getLong(EXPIRED_AT, 0);
        return new OAuthAttributes(accessToken, refreshToken, expiresAt);
    }

    public synchronized static boolean hasAttributes(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(SHARED_PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        // All four keys must be present; for example, a name saved without tokens gives false.
        return prefs != null && prefs.contains(ACCOUNT_NAME) && prefs.contains(ACCESS_TOKEN)
                && prefs.contains(REFRESH_TOKEN) && prefs.contains(EXPIRED_AT);
    }

    public synchronized static String getAccountName(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(SHARED_PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        return prefs.getString(ACCOUNT_NAME, null);
    }

    @SuppressLint("ApplySharedPref")
    public synchronized static void setAccountName(Context context, String accountName) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(SHARED_PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ACCOUNT_NAME, accountName);
        // commit writes synchronously, so a read right after this returns sees the new name.
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public synchronized static void saveAttributes(Context context, OAuthAttributes attributes) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(SHARED_PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The account name is left untouched here, so setAccountName must also be called before
        // hasAttributes becomes true.
        editor.putString(ACCESS_TOKEN, attributes.getAccessToken());
        editor.putString(REFRESH_TOKEN, attributes.getRefreshToken());
        editor.putLong(EXPIRED_AT, attributes.getExpiredAt());
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public synchronized static void clearAttributes(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(SHARED_PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key, including the account name, so afterwards both getters return null
        // and hasAttributes returns false.
        editor.clear();
        editor.commit();
    }

}
