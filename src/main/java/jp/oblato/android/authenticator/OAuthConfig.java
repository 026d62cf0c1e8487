/*
 * Supplies the OAuth client configuration: the token endpoint, the requested scopes, and the
 * consumer key and secret. The key and secret come from a KeyProvider that is created on first use
 * and cached in a static field. Later calls reuse that provider.
 */
package jp.oblato.android.authenticator;

import java.lang.reflect.InvocationTargetException;

import app.crypto.EncryptedKeys;
import app.crypto.KeyProvider;
import app.crypto.PlainKeys;

public class OAuthConfig {
    public static final String TOKEN_URL = "https://secure.platform.example/2/token";
    private static final String[] SCOPES = {"r_voice", "w_voice", "r_profile", "r_profile_status", "r_profile_name", "r_profile_gender", "r_profile_birthday", "r_profile_blood_type", "r_profile_location", "r_profile_hometown", "r_profile_about_me", "r_profile_occupation", "r_profile_interests", "r_profile_favorite_things", "r_profile_organizations", "w_profile", "r_updates", "w_share", "r_photo", "w_photo", "r_message", "w_message", "w_diary", "r_calendar", "w_calendar"};
    private static KeyProvider consumerCredentials;

    public static String getConsumerKey() {
        // The consumer key is the provider's second key, and getConsumerSecret returns the first.
        return loadConsumerCredentials().getSecondKey();
    }

    public static String getConsumerSecret() {
        return loadConsumerCredentials().getFirstKey();
    }

    public static String[] getScopes() {
        // Returns a copy, so callers cannot change the shared scope list.
        return SCOPES.clone();
    }

    // Prefers the encrypted key provider and falls back to the plain one when it is missing.
    private static KeyProvider loadConsumerCredentials() {
        if (consumerCredentials == null) {
            Class<? extends KeyProvider> credentialClass;
            try {
                Class.forName(EncryptedKeys.class.getName());
                credentialClass = EncryptedKeys.class;
            } catch (ClassNotFoundException e) {
                credentialClass = PlainKeys.class;
            }

            try {
                // Both providers need an accessible no-argument constructor. Any reflective
                // failure becomes a RuntimeException and leaves the field null, so the next call
                // tries again.
                consumerCredentials = credentialClass.getDeclaredConstructor().newInstance();
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
                throw new RuntimeException("cannot retrieve consumer id and secret");
            }
        }

        return consumerCredentials;
    }
}
