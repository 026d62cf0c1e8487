package jp.oblato.android.register.manager;

import android.content.Context;

import androidx.preference.PreferenceManager;

import javax.inject.Inject;
import javax.inject.Singleton;

import jp.oblato.api.entity.MixiBeginRegistration;

/**
 * What the paged registration has collected so far. One instance lives as long as the process, so
 * the setup screen opened from the email-verification link finds the registration begun earlier.
 */
@Singleton
public class RegisterManager {
    /**
     * Set when the begin-registration loader is created, so a recreated entry screen does not begin
     * a second registration.
     */
    public boolean started;
    /**
     * The invite key of the last email-verification link, and whether the server has accepted it.
     */
    public String invite_key;
    public boolean email_verified;

    public MixiBeginRegistration registration;
    public String nickname;
    public String phoneNumber;
    public String email;

    @Inject
    public RegisterManager() {
    }

    /**
     * The register key of the current registration. After the process was restarted, for example
     * when the verification link opens the app, it falls back to the key the first step saved in
     * the preferences.
     */
    public String getRegisterKey(Context context) {
        if (registration != null) {
            return registration.getRegisterKey();
        }
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString("register_key", "");
    }
}
