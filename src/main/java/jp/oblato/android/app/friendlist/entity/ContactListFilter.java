/*
 * Lists the three contact-list filter choices, each carrying the string resource id of its spinner
 * label.
 */
package jp.oblato.android.app.friendlist.entity;

import jp.oblato.android.R;

public enum ContactListFilter {
    CONTACT(R.string.friend_list_contacts_spinner_item_contact),
    EMAIL(R.string.friend_list_contacts_spinner_item_email),
    ALL(R.string.friend_list_contacts_spinner_item_all);

    /**
     * Label string resource id, fixed per constant where the constant is declared.
     */
    private final int mTitleResId;

    ContactListFilter(int titleResId) {
        mTitleResId = titleResId;
    }

    public final int getTitleResId() {
        return mTitleResId;
    }
}
