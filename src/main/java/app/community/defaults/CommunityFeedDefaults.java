package app.community.defaults;

import jp.oblato.android.app.home.community.entity.CommunityFeedType;

/**
 * CommunityFeedTypeリクエストの標準設定
 */
public class CommunityFeedDefaults {

  /**
   * デフォルトの取得形式
   */
  @Deprecated
  public static final CommunityFeedType DEFAULT_FEED_TYPE = CommunityFeedType.LIST;
}
