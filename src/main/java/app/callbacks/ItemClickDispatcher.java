/*
 * Routes AdapterView item clicks by kind: 0 goes to FriendListFragment's friend row handler, 1
 * opens a thread in ThreadListFragment, and any other value shows ManageFriendGroupActivity's
 * group menu. The target must have the type its branch casts to, or the click throws
 * ClassCastException.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import jp.oblato.android.app.friendlist.ManageFriendGroupActivity;
import message.thread.ThreadListFragment;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView view, View itemView, int position, long id) {
        switch (kind) {
            case 0:
                FriendListFragment.onFriendItemClick((FriendListFragment) target, view, position);
                return;
            case 1:
                ThreadListFragment.openThread((ThreadListFragment) target, position);
                return;
            default:
                ManageFriendGroupActivity.showGroupMenu((ManageFriendGroupActivity) target, view, position);
                return;
        }
    }
}
