/*
 * An injection Provider that returns the default SharedPreferences of the injected Context.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Injects the application's default shared preferences.
 */
public final class PreferencesProvider implements Provider<SharedPreferences> {

    private final Context context;

    @Inject
    public PreferencesProvider(final Context context) {
        this.context = context;
    }

    @Override
    public SharedPreferences get() {
        // The preferences are looked up through PreferenceManager on every get(); the provider
        // keeps only the Context.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
