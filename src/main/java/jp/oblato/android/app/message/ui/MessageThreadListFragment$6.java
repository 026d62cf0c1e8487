package jp.oblato.android.app.message.ui;

class MessageThreadListFragment$6 implements Runnable
{
  /**
   * Holds the refreshing state to apply when this runs, so it can be posted and applied later.
   */
  final MessageThreadListFragment fragment;
  final boolean refreshing;
  
  MessageThreadListFragment$6(MessageThreadListFragment fragment, boolean refreshing)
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
