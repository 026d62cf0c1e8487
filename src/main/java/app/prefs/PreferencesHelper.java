/*
 * Fetches the default shared preferences through the application context on the first call and
 * caches them for later calls.
 */
package app.prefs;

import android.content.SharedPreferences;

import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.helper.ContextHelper;

/**
 * 設定情報の保持を行います。
 */
public class PreferencesHelper extends ContextHelper {

    private SharedPreferences preferences;

    /**
     * @return 設定情報
     */
    public final SharedPreferences getPreferences() {
        // The first call needs an attached activity; later calls return the cached instance.
        if (preferences == null) {
            preferences = MixiPreferenceFiles.getDefaultPreferences(getActivity().getApplicationContext());
        }
        return preferences;
    }
}
