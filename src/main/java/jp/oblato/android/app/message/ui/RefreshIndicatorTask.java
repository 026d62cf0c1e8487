/*
 * Runnable that, when run, turns the fragment's swipe-refresh spinner on or off according to the
 * flag captured at construction.
 */
package jp.oblato.android.app.message.ui;

class RefreshIndicatorTask implements Runnable
{
  final MessageThreadListFragment fragment;
  final boolean refreshing;
  
  RefreshIndicatorTask(MessageThreadListFragment fragment, boolean refreshing)
  {
    this.fragment = fragment;
    this.refreshing = refreshing;
  }
  
  @Override
  public void run()
  {
    this.fragment.mSwipeRefreshLayout.setRefreshing(this.refreshing);
  }
}
