/*
 * Runnable run on a separate thread: it reloads the contact menu helper's data, then posts the
 * fragment's notify task to its handler so the list redraws.
 */
package jp.oblato.android.app.friendlist.ui;

class RefreshContactsTask implements Runnable {
   final ListFriendTabFragment fragment;

   RefreshContactsTask(ListFriendTabFragment fragment) {
      this.fragment = fragment;
   }

   public void run() {
      this.fragment.mContactMenuHelper.refresh();
      this.fragment.handler.post(this.fragment.notifyRunnable);
   }
}
