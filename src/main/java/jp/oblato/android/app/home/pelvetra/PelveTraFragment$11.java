package jp.oblato.android.app.home.pelvetra;

class PelveTraFragment$11 implements Runnable {

  final PelveTraFragment fragment;
  final boolean refreshing;

  PelveTraFragment$11(final PelveTraFragment fragment, final boolean refreshing) {
    this.fragment = fragment;
    this.refreshing = refreshing;
  }

  @Override
  public void run() {
    // Sets the refresh indicator to the state captured when this task was created.
    fragment.refreshLayout.setRefreshing(refreshing);
  }

}
