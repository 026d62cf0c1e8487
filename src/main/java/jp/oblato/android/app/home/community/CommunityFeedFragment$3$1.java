package jp.oblato.android.app.home.community;

class CommunityFeedFragment$3$1 implements Runnable {

  final CommunityFeedFragment$3 outer;

  CommunityFeedFragment$3$1(CommunityFeedFragment$3 outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    // The adapter may not exist yet when this runs, so a null adapter is skipped.
    if (outer.fragment.feedAdapter != null) {
      outer.fragment.feedAdapter.notifyDataSetChanged();
    }
  }

}
