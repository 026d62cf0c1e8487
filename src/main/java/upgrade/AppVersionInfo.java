/*
 * Stores the version code and name from the last save in the preferences of MixiPreferenceFiles,
 * so a later start can compare them with the running version. isFirstLaunch looks only at the code
 * key. The getters return 0 or null until saveCurrentVersion has written both values.
 */
package upgrade;

import android.content.Context;
import android.content.SharedPreferences;

import badge.AppBadgeHelper;
import jp.oblato.android.common.entity.MixiPreferenceFiles;

/**
 * 前回起動したときのアプリのバージョン。アップデート後のマイグレーションの判定に使う。
 */
public final class AppVersionInfo {

    private static final String KEY_LAST_VERSION_CODE = "upgrade.AppVersionInfo.last_version_code";
    private static final String KEY_LAST_VERSION_NAME = "upgrade.AppVersionInfo.last_version_name";

    private AppVersionInfo() {
    }

    /**
     * True until saveCurrentVersion has run once.
     */
    public static boolean isFirstLaunch(Context context) {
        return !prefs(context).contains(KEY_LAST_VERSION_CODE);
    }

    /**
     * 0 before the first save.
     */
    public static int getLastVersionCode(Context context) {
        return prefs(context).getInt(KEY_LAST_VERSION_CODE, 0);
    }

    /**
     * null before the first save.
     */
    public static String getLastVersionName(Context context) {
        return prefs(context).getString(KEY_LAST_VERSION_NAME, null);
    }

    public static void saveCurrentVersion(Context context) {
        // Both values go into one edit; apply updates memory at once and writes to disk in the
        // background, so reads in the same process see them right away.
        prefs(context).edit()
                .putInt(KEY_LAST_VERSION_CODE, AppBadgeHelper.getVersionCode(context))
                .putString(KEY_LAST_VERSION_NAME, AppBadgeHelper.getVersionName(context))
                .apply();
    }

    private static SharedPreferences prefs(Context context) {
        return MixiPreferenceFiles.getDefaultPreferences(context);
    }
}
