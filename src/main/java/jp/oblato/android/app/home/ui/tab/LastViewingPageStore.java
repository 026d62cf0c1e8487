/*
 * Persists which home tab was last shown by storing the constant's name under one key in the
 * default preferences; onPageSelected saves it and initTabs reads it back with its own default.
 */
package jp.oblato.android.app.home.ui.tab;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.helper.ContextHelper;

public class LastViewingPageStore extends ContextHelper {
    private static final String KEY_LAST_VIEWING_PAGE = "jp.oblato.android.app.home.model.last_viewing_page";

    @Inject
    private Context mContext;

    /**
     * Returns defaultValue when the key is absent, holds null, or names no current constant; e.g.
     * a stored "OLD_TAB" makes valueOf throw IllegalArgumentException, which is caught.
     */
    public final HomeViewPagerIdentifier loadLastViewingPage(HomeViewPagerIdentifier defaultValue) {
        SharedPreferences pref = MixiPreferenceFiles.getDefaultPreferences(mContext);
        if (!pref.contains(KEY_LAST_VIEWING_PAGE)) {
            // まだデータがセットされてなければ、呼び出し元が指定した値を返す
            return defaultValue;
        }
        String name = pref.getString(KEY_LAST_VIEWING_PAGE, null);
        if (name == null) {
            // まだデータがセットされてなければ、呼び出し元が指定した値を返す
            return defaultValue;
        }
        try {
            return HomeViewPagerIdentifier.valueOf(name);
        } catch (IllegalArgumentException e) {
            // 列挙型のIDと一致しないなら
            return defaultValue;
        }
    }

    public final void saveLastViewingPage(HomeViewPagerIdentifier identifier) {
        SharedPreferences.Editor editor = MixiPreferenceFiles.getDefaultPreferences(mContext).edit();
        editor.putString(KEY_LAST_VIEWING_PAGE, identifier.name());
        // apply writes in the background, but a read right after already sees the new value in
        // memory.
        editor.apply();
    }
}
