package jp.oblato.android.app.home.community;

class CommunityFeedFragment$8 implements Runnable {

  final CommunityFeedFragment fragment;
  final boolean refreshing;

  CommunityFeedFragment$8(final CommunityFeedFragment fragment, final boolean refreshing) {
    this.fragment = fragment;
    this.refreshing = refreshing;
  }

  @Override
  public void run() {
    // Sets the refresh indicator to the state captured when this task was created.
    fragment.refreshLayout.setRefreshing(refreshing);
  }

}
