/*
 * Persists one visibility id per VisibilityPreference in a shared preferences file, under that
 * preference's key. readValue returns the caller's default while nothing has been stored, and
 * writeValue overwrites the previous value.
 */
package app.visibility.ui;

import android.content.Context;
import android.content.SharedPreferences;

import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.visibility.VisibilityPreference;

public final class VisibilityStore {

    private final SharedPreferences preferences;
    private final VisibilityPreference visibilityPreference;

    public VisibilityStore(final Context context, final VisibilityPreference visibilityPreference) {
        this.preferences = MixiPreferenceFiles.VISIBILITY_PREFERENCE.getPreferences(context);
        this.visibilityPreference = visibilityPreference;
    }

    public final String readValue(final String defaultValue) {
        return preferences.getString(visibilityPreference.getPrefKey(), defaultValue);
    }

    public final void writeValue(final String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(visibilityPreference.getPrefKey(), value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following readValue already sees the new value.
        editor.apply();
    }
}
