/*
 * Menu entries for the friend list, each pairing a title string resource with an icon drawable.
 */
package jp.oblato.android.app.friendlist;

import jp.oblato.R;

public enum FriendListMenuIdentifier
{

    ADD_GROUP(R.string.person_friend_list_add_group, R.drawable.ic_new_group),
    FRIEND_AUTO_LINK(R.string.person_friend_list_auto_link, R.drawable.ic_link);

    int mAction;

    int mIconResourceId;

    int mTitleResourceId;

    FriendListMenuIdentifier(int mTitleResourceId, int mIconResourceId)
    {
        this.mTitleResourceId = mTitleResourceId;
        this.mIconResourceId = mIconResourceId;
        // Every entry gets action 1, since the constructor takes no action argument.
        this.mAction = 1;
    }
}
