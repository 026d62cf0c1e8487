/*
 * Runnable that refreshes the feed list by notifying the fragment's feedAdapter, reached through
 * the CommunityFeedFragment$3 instance it holds.
 */
package jp.oblato.android.app.home.community;

class NotifyFeedChangedTask implements Runnable {

  final CommunityFeedFragment$3 outer;

  NotifyFeedChangedTask(CommunityFeedFragment$3 outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    if (outer.fragment.feedAdapter != null) {
      outer.fragment.feedAdapter.notifyDataSetChanged();
    }
  }

}
