/*
 * Defines the fixed set of community feed variants, each pairing a position index, a title string
 * resource, an ad type parameter and a flag for whether its selection may be saved; every value is
 * set once in the constructor and never changed.
 */
package jp.oblato.android.app.home.community.entity;

import androidx.annotation.StringRes;

import jp.oblato.R;

public enum CommunityFeedType {
    CARD(0, R.string.community_type_timeline, "community_timeline", true),
    LIST(1, R.string.community_type_topics, "community_topics", true),
    /**
     * BOOKMARK shares the topics ad type with LIST and HISTORY, but it is the only variant whose
     * selection is not saved.
     */
    BOOKMARK(2, R.string.community_type_bookmark, "community_topics", false),
    HISTORY(3, R.string.community_type_history, "community_topics", true),

    ;

    public static final String AD_TYPE_TIMELINE = "community_timeline";
    public static final String AD_TYPE_TOPICS = "community_topics";

    private final int mPosition;
    private final int mTitleResourceId;
    private final String mAdTypeParam;
    private final boolean mEnableSaveSelection;

    CommunityFeedType(final int position, @StringRes int titleStringResourceId, String adTypeParam, boolean enableSaveSelection) {
        mPosition = position;
        mTitleResourceId = titleStringResourceId;
        mAdTypeParam = adTypeParam;
        mEnableSaveSelection = enableSaveSelection;
    }

}
