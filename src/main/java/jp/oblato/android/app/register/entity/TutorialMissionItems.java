/*
 * Defines the beginner tutorial missions, each pairing a title string resource with the preference
 * key under which that mission's completion is stored.
 */
package jp.oblato.android.app.register.entity;

import jp.oblato.android.R;

public enum TutorialMissionItems {

    /**
     * プロフィールアイコンを設定。
     */
    TUTORIAL_MISSION_1_SET_PROFILE_ICON(R.string.tutorial_mission_title_set_profile_icon, "beginner_tutorial_mission_1_done"),

    /**
     * コミュニティを検索
     */
    TUTORIAL_MISSION_2_SEARCH_COMMUNITY(R.string.tutorial_mission_title_search_community, "beginner_tutorial_mission_2_done"),

    ;

    private final int mTitleResourceId;
    /**
     * Returned by getPreferenceKey; each constant supplies its own distinct key, so adding a
     * mission means choosing a new key string.
     */
    private final String mPreferenceKey;

    private TutorialMissionItems(final int titleResourceId, final String preferenceKey) {
        mPreferenceKey = preferenceKey;
        mTitleResourceId = titleResourceId;
    }

    public String getPreferenceKey() {
        return mPreferenceKey;
    }
}
