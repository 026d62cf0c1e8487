/*
 * Runnable that tells the fragment's friend list adapter, cast to BaseAdapter, that its data
 * changed so rows rebind; RefreshContactsTask posts it after each refresh.
 */
package jp.oblato.android.app.friendlist.ui;

import android.widget.BaseAdapter;

class NotifyFriendListChangedTask implements Runnable {
   final ListFriendTabFragment fragment;

   NotifyFriendListChangedTask(ListFriendTabFragment fragment) {
      this.fragment = fragment;
   }

   public void run() {
      BaseAdapter adapter = (BaseAdapter)this.fragment.friendList.getAdapter();
      adapter.notifyDataSetChanged();
   }
}
