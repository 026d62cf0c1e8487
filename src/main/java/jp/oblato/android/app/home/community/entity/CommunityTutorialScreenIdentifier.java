/*
 * Fixed set of community tutorial screens, each bundling its message string, optional drawable,
 * progress indicator view id, analytics labels for viewing and skipping, and whether skip is
 * shown; UNKNOWN is the fallback with no resources or labels.
 */
package jp.oblato.android.app.home.community.entity;

import jp.oblato.R;

public enum CommunityTutorialScreenIdentifier {

  /**
   * A resource id of -1 stands for no resource, as for this screen's drawable.
   */
  COMMU_FEED_EXPLAIN_SCREEN(R.string.overlay_commu_feed_explanation, -1, R.id
    .first_screen_selected_indicator, "01_commu_post_tutorial", "01_skip_commu_post_tutorial",
    false),
  COMMU_POST_EXPLAIN_SCREEN(R.string.overlay_commu_post_explanation, R.drawable
    .ic_tutorial_gesture, R.id.second_screen_selected_indicator, "02_commu_post_tutorial",
    "02_skip_commu_post_tutorial", true),
  COMMU_TRY_POST_SCREEN(R.string.overlay_commu_try_post, R.drawable
    .ic_tutorial_tap, R.id.third_screen_selected_indicator, "03_commu_post_tutorial",
    "03_skip_commu_post_tutorial", true),
  UNKNOWN(-1, -1, -1, null, null, false),;

  public final int mTutorialStringResource;
  public final int mTutorialDrawableResource;
  public final int mTutorialScreenProgressIndicator;
  public final String mScreenAnalyticsLabel;
  public final String mScreenAnalyticsSkipLabel;
  public final boolean mIsSkipVisible;

  CommunityTutorialScreenIdentifier(int mTutorialStringResource, int
    mTutorialDrawableResource, int mTutorialScreenProgressIndicator, String
    mScreenAnalyticsLabel, String mScreenAnalyticsSkipLabel, boolean
    mIsSkipVisible) {
    this.mTutorialStringResource = mTutorialStringResource;
    this.mTutorialDrawableResource = mTutorialDrawableResource;
    this.mTutorialScreenProgressIndicator = mTutorialScreenProgressIndicator;
    this.mScreenAnalyticsLabel = mScreenAnalyticsLabel;
    this.mScreenAnalyticsSkipLabel = mScreenAnalyticsSkipLabel;
    this.mIsSkipVisible = mIsSkipVisible;
  }

  /**
   * Matches by declaration order: 0, 1 and 2 give the three screens in order, while 3 and any
   * other value such as -1 or 9 return UNKNOWN, so reordering constants changes which screen a
   * stored number maps to.
   */
  public static CommunityTutorialScreenIdentifier fromOrdinal(int ordinal) {
    for (CommunityTutorialScreenIdentifier screen : CommunityTutorialScreenIdentifier.values()) {
      if (screen.ordinal() == ordinal) {
        return screen;
      }
    }
    return UNKNOWN;
  }
}
