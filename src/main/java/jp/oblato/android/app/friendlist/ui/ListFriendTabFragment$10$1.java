package jp.oblato.android.app.friendlist.ui;

/**
 * Dismisses the friend list helper if one exists; a null helper is skipped.
 */
class ListFriendTabFragment$10$1 implements Runnable {
   final LinkContactCallbacks owner;

   ListFriendTabFragment$10$1(LinkContactCallbacks owner) {
      this.owner = owner;
   }

   public void run() {
      if(this.owner.fragment.friendListHelper != null) {
         this.owner.fragment.friendListHelper.dismiss();
      }

   }
}
