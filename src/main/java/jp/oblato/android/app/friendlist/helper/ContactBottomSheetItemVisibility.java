/*
 * Maps each kind of tapped contact to which of the ten bottom-sheet action rows are shown;
 * applyVisibility copies one constant's flags onto an inflated sheet view and hides the rest.
 */
package jp.oblato.android.app.friendlist.helper;

import android.view.View;

import jp.oblato.android.R;

enum ContactBottomSheetItemVisibility {
    /**
     * Arguments follow the constructor's parameter order, which leaves out the contact field. For
     * example CONTACT_CANDIDATE turns on the last three rows that applyVisibility sets, invite
     * through request-friend, plus the contact row that is always shown.
     */
    CONTACT_WITH_NO_EMAILS(false, false, false, false, false, false, false, true, false),
    CONTACT_WITH_EMAILS(false, false, false, false, false, false, true, true, false),
    CONTACT_CANDIDATE(false, false, false, false, false, false, true, true, true),
    MY_FRIEND_NOT_LINKED(true, true, true, true, false, false, false, false, false),
    MY_FRIEND_LINKED(true, true, true, false, true, true, false, false, false);

    private final boolean profile;
    private final boolean message;
    private final boolean unfriend;
    /**
     * Not a constructor parameter: it is set true for every constant, so the contact row always
     * shows.
     */
    private final boolean contact;
    private final boolean linkContact;
    private final boolean unlink;
    private final boolean moreLink;
    private final boolean invite;
    private final boolean linkMixiFriend;
    private final boolean requestFriend;

    ContactBottomSheetItemVisibility(boolean profile, boolean message, boolean unfriend,
            boolean linkContact, boolean unlink, boolean moreLink,
            boolean invite, boolean linkMixiFriend, boolean requestFriend) {
        this.profile = profile;
        this.message = message;
        this.unfriend = unfriend;
        this.contact = true;
        this.linkContact = linkContact;
        this.unlink = unlink;
        this.moreLink = moreLink;
        this.invite = invite;
        this.linkMixiFriend = linkMixiFriend;
        this.requestFriend = requestFriend;
    }

    /**
     * The view must contain all ten item ids, because a null from findViewById would throw here.
     * GONE rather than INVISIBLE takes hidden rows out of the layout, so the sheet leaves no gaps.
     */
    final void applyVisibility(View view) {
        view.findViewById(R.id.bs_item_profile).setVisibility(profile ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bs_item_message).setVisibility(message ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bs_item_unfriend).setVisibility(unfriend ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bs_item_contact).setVisibility(contact ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bs_item_link_contact).setVisibility(linkContact ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bs_item_unlink_contact).setVisibility(unlink ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bs_item_more_link_contact).setVisibility(moreLink ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bs_item_invite).setVisibility(invite ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bs_item_link_mixi_friend).setVisibility(linkMixiFriend ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bs_item_request_friend).setVisibility(requestFriend ? View.VISIBLE : View.GONE);
    }
}
