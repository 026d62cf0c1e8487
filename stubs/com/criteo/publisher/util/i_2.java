// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher.util;

import android.content.SharedPreferences;

/**
 * SharedPreferences that answer the default instead of throwing when a value has another type.
 */
public class i_2 {

    private final SharedPreferences preferences;

    public i_2(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The IAB TCF gdprApplies value, -1 when absent. */
    public int a() {
        try {
            return preferences.getInt("IABTCF_gdprApplies", -1);
        } catch (ClassCastException e) {
            return -1;
        }
    }

    public String b(String key, String defaultValue) {
        try {
            return preferences.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }
}
