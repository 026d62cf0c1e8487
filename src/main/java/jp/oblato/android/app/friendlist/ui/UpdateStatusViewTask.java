/*
 * Runnable that refreshes the empty-list status view of the fragment held by its status change
 * listener owner.
 */
package jp.oblato.android.app.friendlist.ui;

class UpdateStatusViewTask implements Runnable {
   final StatusChangeListener owner;

   UpdateStatusViewTask(StatusChangeListener owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.fragment.updateStatusView(this.owner.fragment.statusView);
   }
}
