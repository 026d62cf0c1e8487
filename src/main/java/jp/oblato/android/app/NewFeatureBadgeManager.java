/*
 * Holds the preference key strings that name individual features, grouped in FeatureKeys, and
 * implements the shared-preference change listener.
 */
package jp.oblato.android.app;

import android.content.SharedPreferences;

public final class NewFeatureBadgeManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Each constant is a dotted string naming one feature area.
     */
    public static class FeatureKeys {

        public static final String CHECK_BARCODE = "check.barcode";

        public static final String FRIEND_SEARCH_NEARBY = "friend.search.nearby";

        public static final String PROFILE_IMAGE_UPDATE = "profile.image.update";

        public static final String EXTERNAL_APPS_ALARM = "external.apps.alarm";

        public static final String FRIEND_LIST_LASTLOGIN = "friend.list.lastLogin";

        public static final String FRIEND_LIST_UNFRIEND = "friend.list.unfriend";

        public static final String FRIEND_FOOTPRINT = "friend.footprint";

        public static final String FRIEND_RECOMMEND = "friend.recommend";

    }

    public final void disabled() {
        throw null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

}
