/*
 * A Runnable that sets the detail activity's swipe-refresh indicator to the state captured at
 * construction. This lets the change be posted or queued and applied later.
 */
package jp.oblato.android.common;

class SetRefreshingTask
    implements Runnable
{

    SetRefreshingTask(MixiFeedEntityDetailActivity2 mixifeedentitydetailactivity2, boolean flag)
    {
        super();
        activity = mixifeedentitydetailactivity2;
        refreshing = flag;
    }

    public void run()
    {
        activity.swipeRefreshLayout.setRefreshing(refreshing);
    }

    final MixiFeedEntityDetailActivity2 activity;
    final boolean refreshing;
}
