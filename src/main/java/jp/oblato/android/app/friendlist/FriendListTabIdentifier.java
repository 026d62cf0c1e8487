/*
 * Defines the two tabs of the friend list screen. Each tab gives the fragment class to show, its
 * title and icon resources, and a string tag.
 */
package jp.oblato.android.app.friendlist;

import jp.oblato.R;
import app.callbacks.ContactListFragment;
import app.callbacks.FriendListFragment;

public enum FriendListTabIdentifier
{
    FRIEND_LIST(FriendListFragment.class,
                R.string.list_friend_tab_friendlist_title,
                R.drawable.tab_pict_friendlist,
                "friendList"),

    CONTACTS(ContactListFragment.class,
             R.string.list_friend_tab_contact_title,
             R.drawable.tab_pict_contacts,
             "contacs");

    Class mFragmentClass;

    int mIconId;

    String mTag;

    int mTitleId;

    /**
     * The arguments arrive as class, title, icon, tag, which differs from the field order. The tag
     * strings are stored exactly as written.
     */
    FriendListTabIdentifier(Class mFragmentClass, int mTitleId, int mIconId, String mTag)
    {
        this.mFragmentClass = mFragmentClass;
        this.mTitleId = mTitleId;
        this.mIconId = mIconId;
        this.mTag = mTag;
    }
}
