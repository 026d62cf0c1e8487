// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher.util;

import android.content.SharedPreferences;

/**
 * SharedPreferences that answer the default instead of throwing when a value has another type.
 */
public class SafeSharedPreferences {

    private final SharedPreferences preferences;

    public SafeSharedPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The IAB TCF gdprApplies value, -1 when absent. */
    public int getGdprApplies() {
        try {
            return preferences.getInt("IABTCF_gdprApplies", -1);
        } catch (ClassCastException e) {
            return -1;
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            return preferences.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }
}
