package jp.oblato.android.app.friendlist.ui;

/**
 * Re-reads sync state and updates the empty view's text, message and button visibility.
 */
class ListFriendTabFragment$5$1 implements Runnable {
   final StatusChangeListener owner;

   ListFriendTabFragment$5$1(StatusChangeListener owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.fragment.updateStatusView(this.owner.fragment.statusView);
   }
}
