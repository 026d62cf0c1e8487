package jp.oblato.android.app.register.entity;

/**
 * Each mission pairs a title resource id with its own preference key. Only the key is exposed,
 * through getPreferenceKey.
 */
public enum TutorialMissionItems {

    /**
     * プロフィールアイコンを設定。
     */
    TUTORIAL_MISSION_1_SET_PROFILE_ICON(2131822374, "beginner_tutorial_mission_1_done"),

    /**
     * コミュニティを検索
     */
    TUTORIAL_MISSION_2_SEARCH_COMMUNITY(2131822373, "beginner_tutorial_mission_2_done"),

    ;

    private final int mTitleResourceId;
    private final String mPreferenceKey;

    private TutorialMissionItems(final int titleResourceId, final String preferenceKey) {
        mPreferenceKey = preferenceKey;
        mTitleResourceId = titleResourceId;
    }

    public String getPreferenceKey() {
        return mPreferenceKey;
    }
}
