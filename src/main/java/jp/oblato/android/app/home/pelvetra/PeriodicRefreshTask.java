/*
 * Runnable that refreshes the stream every 300000 ms, five minutes, by rescheduling the fragment's
 * refreshTask; removing pending callbacks first keeps just one queued, and once the fragment is
 * detached it stops rescheduling.
 */
package jp.oblato.android.app.home.pelvetra;

class PeriodicRefreshTask implements Runnable{

  final PelveTraFragment fragment;

  PeriodicRefreshTask(final PelveTraFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    if (!fragment.isDetached()) {
      fragment.refreshStream(true, false, true);
      fragment.handler.removeCallbacks(fragment.refreshTask);
      fragment.handler.postDelayed(fragment.refreshTask, 300000L);
    }
  }

}
