/*
 * Runnable that scrolls the fragment's list back to its first row, doing nothing while listView is
 * null.
 */
package jp.oblato.android.app.home.pelvetra;

class ScrollToTopTask implements Runnable {

  final PelveTraFragment$5 outer;

  ScrollToTopTask(PelveTraFragment$5 outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    if (outer.fragment.listView != null) {
      outer.fragment.listView.setSelection(0);
    }
  }

}
