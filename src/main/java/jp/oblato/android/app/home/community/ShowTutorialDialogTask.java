/*
 * Runnable that shows the tutorial dialog over the feed's first row, but only when that row is a
 * TutorialDummyCommunityFeedEntity and no dialog tagged TutorialDialogFragment.TAG exists yet.
 */
package jp.oblato.android.app.home.community;

import android.view.View;

import jp.oblato.android.app.register.TutorialDialogFragment;
import jp.oblato.android.app.register.helper.TutorialHelper;
import jp.oblato.android.communitystream.entity.TutorialDummyCommunityFeedEntity;

class ShowTutorialDialogTask implements Runnable {

  final CommunityFeedFragment fragment;

  ShowTutorialDialogTask(final CommunityFeedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    if (fragment.adapter.getCount() > 0 && fragment.adapter.getItem(
      0) instanceof TutorialDummyCommunityFeedEntity) {
      // チュートリアルがまだ表示されていない場合だけ表示する
      if ((TutorialDialogFragment) fragment.getFragmentManager()
        .findFragmentByTag(TutorialDialogFragment.TAG) == null) {
        float width = TutorialHelper.getHighlightWidth(fragment.adapter, fragment.listView);
        float height = TutorialHelper.getHighlightHeight(fragment.adapter, fragment.listView);

        int[] location = new int[2];
        // Adapter position 0 maps to child index 0 minus the first visible position; if row 0 is
        // scrolled off, say the first visible position is 3, index -3 yields null and the row is
        // built from the adapter instead.
        View view = fragment.listView.getChildAt(0 - fragment.listView.getFirstVisiblePosition());
        if (view == null) {
          view = fragment.listView.getAdapter().getView(0, null, fragment.listView);
        }
        view.getLocationInWindow(location);
        // The highlight's top is the row's window y coordinate plus the helper's offset.
        TutorialDialogFragment.newInstance(width, height,
            TutorialHelper.getHighlightTopOffset(fragment.listView) + location[1])
          .show(fragment.getFragmentManager(), TutorialDialogFragment.TAG);
      }
    }
  }
}
