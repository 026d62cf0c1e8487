/*
 * Fills the community feed header with up to historyCount community logos from a list of entries.
 * bindEntries needs headerView to be set first; each slot i takes its view id from the i-th
 * CommunityLogoItems constant, shows the entry's large logo or else its small one, sets the
 * community name as content description and attaches a CommunityLogoClickListener, while slots
 * beyond the list are cleared and hidden.
 */
package jp.oblato.android.app.home.community.helper;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.common.helper.BaseHelper;
import jp.oblato.android.util.ImageLoader2;
import jp.oblato.api.entity.community.MixiTypeCommunityEntry;

public class CommunityFeedHeaderHelper extends BaseHelper {

  private static final String TAG = CommunityFeedHeaderHelper.class.getSimpleName();

  public int historyCount;
  public View headerView;

  @Inject
  private ImageLoader2 mImageLoader;

  @Inject
  AnalysisHelper mAnalysisHelper;

  /**
   * Static accessors that return the helper's context cast to Activity, so the cast fails if the
   * context is not an Activity.
   */
  static Activity access$4400(CommunityFeedHeaderHelper helper) {
    return (Activity) helper.mContext;
  }

  static Activity access$4500(CommunityFeedHeaderHelper helper) {
    return (Activity) helper.mContext;
  }

  static Activity access$4600(CommunityFeedHeaderHelper helper) {
    return (Activity) helper.mContext;
  }

  static Activity access$4700(CommunityFeedHeaderHelper helper) {
    return (Activity) helper.mContext;
  }

  /**
   * Seven header slots in display order; the ordinal is the slot index that bindEntries uses.
   */
  private enum CommunityLogoItems {
    ITEM_0(R.id.community_history_0), ITEM_1(R.id.community_history_1), ITEM_2(R.id
      .community_history_2), ITEM_3(R.id.community_history_3), ITEM_4(R.id.community_history_4),
    ITEM_5(R.id.community_history_5), ITEM_6(R.id.community_history_6);
    private final int resourceId;

    CommunityLogoItems(int resourceId) {
      this.resourceId = resourceId;
    }
  }

  public final void bindEntries(List<MixiTypeCommunityEntry> entries) {
    if (headerView == null) {
      Log.e(TAG, "setupHeaderView has not called!!");
      return;
    }
    final int entrySize = entries.size();
    final CommunityLogoItems[] itemIds = CommunityLogoItems.values();
    // historyCount must not exceed seven, the number of slots, or itemIds[i] throws. Example:
    // historyCount 5 with 3 entries fills slots 0 to 2 and hides slots 3 and 4.
    for (int i = 0; i < historyCount; i++) {
      final ImageView imageView = (ImageView) headerView.findViewById(itemIds[i].resourceId);
      if (imageView == null) {
        continue;
      }
      if (i >= entrySize) {
        imageView.setImageDrawable(null);
        imageView.setContentDescription(null);
        imageView.setOnClickListener(null);
        imageView.setVisibility(View.GONE);
        continue;
      }
      imageView.setVisibility(View.VISIBLE);
      final MixiTypeCommunityEntry item = entries.get(i);
      if (item.getLargeLogo() != null) {
        mImageLoader.displayImage(imageView, item.getLargeLogo().getPath(), false);
      } else {
        mImageLoader.displayImage(imageView, item.getSmallLogo().getPath(), false);
      }
      imageView.setContentDescription(item.getCommunityName());
      imageView.setOnClickListener(new CommunityLogoClickListener(this, item));
    }
    final View arrowImage = headerView.findViewById(R.id.arrow_list_community);
    // INVISIBLE keeps the arrow's layout space, unlike the GONE used for unused logo slots.
    if (entries.isEmpty()) {
      arrowImage.setVisibility(View.INVISIBLE);
    } else {
      arrowImage.setVisibility(View.VISIBLE);
    }
  }
}
