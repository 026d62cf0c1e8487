/*
 * Runnable that dismisses the friend list helper of the fragment reached through its link-contact
 * callbacks owner, doing nothing while that helper is null.
 */
package jp.oblato.android.app.friendlist.ui;

class DismissFriendListHelperTask implements Runnable {
   final LinkContactCallbacks owner;

   DismissFriendListHelperTask(LinkContactCallbacks owner) {
      this.owner = owner;
   }

   public void run() {
      if(this.owner.fragment.friendListHelper != null) {
         this.owner.fragment.friendListHelper.dismiss();
      }

   }
}
