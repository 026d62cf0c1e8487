/*
 * Runnable that sets the fragment's pull-to-refresh indicator to the refreshing value fixed at
 * construction, so the change can be posted as a task.
 */
package jp.oblato.android.app.home.community;

class RefreshIndicatorTask implements Runnable {

  final CommunityFeedFragment fragment;
  final boolean refreshing;

  RefreshIndicatorTask(final CommunityFeedFragment fragment, final boolean refreshing) {
    this.fragment = fragment;
    this.refreshing = refreshing;
  }

  @Override
  public void run() {
    fragment.refreshLayout.setRefreshing(refreshing);
  }

}
