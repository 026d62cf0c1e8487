/*
 * Builds and drives a bottom sheet of actions for one friend: sending a message, a friend-request
 * confirmation dialog, and viewing, picking or linking a device contact. showContactSheet decides
 * which contact rows appear from the contact permissions, the contacts-sync setting, and whether a
 * contact matches the person's platform user id and how many raw contacts it has; it also stores
 * the matched contact id in selectedContactId. Picking a contact starts through the parent
 * fragment with request code 1, and the host must pass that result to handleContactPicked, which
 * aggregates the picked contact into selectedContactId. saveState and restoreState carry
 * selectedContactId across re-creation under the same key.
 */
package jp.oblato.android.app.friendlist.helper;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import app.callbacks.FriendListFragment;

import app.dialog.ConfirmationDialogFragment;

import app.sync.SyncManager;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.Map;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.app.MessageComposeActivity;
import jp.oblato.android.app.friendlist.FriendListActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.common.utils.PermissionUtils;
import jp.oblato.android.util.ContactLinker;
import jp.oblato.entity.MixiPerson;

/**
 * 友人の連絡先を操作するボトムシートのヘルパー
 */
public class ContactPickerHelper extends ContextHelper
{
    /**
     * Both read and write access are required; if either is missing, every contact row in the
     * sheet is hidden.
     */
    private static final String[] PERMISSIONS = new String[]
    {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
    };

    @Inject
    private ContactDataManager mDataManager;

    @Inject
    private SyncManager mSyncManager;

    /**
     * -1 means no matched contact; handleContactPicked aggregates only when this is zero or more.
     */
    private long selectedContactId = -1;

    public final void restoreState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Same key as saveState; a bundle without it yields -1.
            selectedContactId = savedInstanceState.getLong("jp.oblato.android.app.friendlist.helper.FriendListBottomSheetHelper.SAVE_STATE_CONTACT_ID_LAST_SELECTED", -1);
        }
    }

    /** 連絡先選択の結果を受け取り、選択中の連絡先と集約する */
    public final void handleContactPicked(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 is the one the select rows pass to startActivityForResult; any other code
        // or a cancelled pick is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            Uri contactUri = data.getData();
            if (contactUri == null)
            {
                Log.e("d", "contact id not found");
                Snackbar.make(getActivity().findViewById(R.id.friend_list_root_view), R.string.friend_contact_link_failed, Snackbar.LENGTH_LONG).show();
            }
            else
            {
                // parseId reads the id from the last path segment of the returned contact URI.
                long newContactId = ContentUris.parseId(contactUri);
                // When the data manager reports that it already has the picked contact,
                // aggregation is refused with a message and nothing else happens.
                if (mDataManager.hasContact(newContactId))
                {
                    Snackbar.make(getActivity().findViewById(R.id.friend_list_root_view), R.string.friend_aggregation_cannot_aggregated_with_mixi, Snackbar.LENGTH_LONG).show();
                    return;
                }
                // With no matched contact (-1) the picked contact is dropped without any message.
                if (selectedContactId >= 0)
                {
                    ContactLinker linker = new ContactLinker(getContext2());
                    final boolean result = linker.aggregate(selectedContactId, newContactId);
                    if (result)
                    {
                        Snackbar.make(getActivity().findViewById(R.id.friend_list_root_view), R.string.friend_contact_aggregation_succeeded, Snackbar.LENGTH_LONG).show();
                    }
                    else
                    {
                        Snackbar.make(getActivity().findViewById(R.id.friend_list_root_view), R.string.friend_contact_link_failed, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    public final void saveState(Bundle outState)
    {
        // Must use the same key that restoreState reads.
        outState.putLong("jp.oblato.android.app.friendlist.helper.FriendListBottomSheetHelper.SAVE_STATE_CONTACT_ID_LAST_SELECTED", selectedContactId);
    }

    public final void showContactSheet(final FriendListFragment parentFragment, final MixiPerson person)
    {
        final BottomSheetLayout bottomSheet = (BottomSheetLayout)getActivity().findViewById(R.id.friend_list_bottom_sheet);
        // The method returns before touching selectedContactId when the activity layout has no
        // bottom sheet.
        if (bottomSheet == null)
        {
            return;
        }
        View sheet = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_sheet_friend_contact, bottomSheet, false);
        final View sendMessageView = sheet.findViewById(R.id.bottom_sheet_item_send_message);
        final View sendSearchView = sheet.findViewById(R.id.bottom_sheet_item_send_search);
        final View contactViewView = sheet.findViewById(R.id.bottom_sheet_item_contact_view);
        final View contactSelectView = sheet.findViewById(R.id.bottom_sheet_item_contact_select);
        final View contactLinkView = sheet.findViewById(R.id.bottom_sheet_item_contact_link);
        final View contactSelectAgainView = sheet.findViewById(R.id.bottom_sheet_item_contact_select_again);

        // contactEntry stays null and the id stays -1 unless a matching contact is found; both go
        // to the click listener as they are.
        ContactDataManager.ContactEntry contactEntry = null;
        long newSelectedContactId = -1;
        // Four cases set the contact rows: missing permission or sync off hides all four; a match
        // with more than one raw contact shows view, link and select-again; a match with one raw
        // contact shows view and select; no match hides all four. The message and search rows are
        // left as the layout defines them.
        if (!PermissionUtils.hasPermissions(getActivity(), PERMISSIONS) || !mSyncManager.isContactsSyncEnabled())
        {
            contactViewView.setVisibility(View.GONE);
            contactSelectView.setVisibility(View.GONE);
            contactLinkView.setVisibility(View.GONE);
            contactSelectAgainView.setVisibility(View.GONE);
        }
        else
        {
            Map.Entry<Long, ContactDataManager.ContactEntry> item = mDataManager.findContactByPlatformUserId(person.getPlatformUserId());
            if (item != null)
            {
                contactEntry = item.getValue();
                newSelectedContactId = item.getKey();
                // For example, a count of 2 gives true and offers linking, while a count of 1
                // offers picking another contact to aggregate.
                final boolean manyContacts = mDataManager.countRawContacts(item.getKey()) > 1;
                if (manyContacts)
                {
                    contactViewView.setVisibility(View.VISIBLE);
                    contactSelectView.setVisibility(View.GONE);
                    contactLinkView.setVisibility(View.VISIBLE);
                    contactSelectAgainView.setVisibility(View.VISIBLE);
                }
                else
                {
                    contactViewView.setVisibility(View.VISIBLE);
                    contactSelectView.setVisibility(View.VISIBLE);
                    contactLinkView.setVisibility(View.GONE);
                    contactSelectAgainView.setVisibility(View.GONE);
                }
            }
            else
            {
                contactViewView.setVisibility(View.GONE);
                contactSelectView.setVisibility(View.GONE);
                contactLinkView.setVisibility(View.GONE);
                contactSelectAgainView.setVisibility(View.GONE);
            }
        }
        // Overwritten on every show, so a sheet without a match resets the id to -1 and a later
        // pick result is ignored.
        selectedContactId = newSelectedContactId;
        final long contactId = newSelectedContactId;
        // One listener serves all six rows and dispatches on the clicked view id, using the person
        // and contact captured at this moment.
        ContactSheetClickListener listener = new ContactSheetClickListener(bottomSheet, parentFragment, person, contactId, contactEntry);

        sendMessageView.setOnClickListener(listener);
        sendSearchView.setOnClickListener(listener);
        contactViewView.setOnClickListener(listener);
        contactSelectView.setOnClickListener(listener);
        contactLinkView.setOnClickListener(listener);
        contactSelectAgainView.setOnClickListener(listener);
        bottomSheet.showWithSheetView(sheet);
    }

    /**
     * Holds the sheet state from the moment showContactSheet ran; it does not see later changes to
     * selectedContactId.
     */
    private final class ContactSheetClickListener implements View.OnClickListener
    {
        private final BottomSheetLayout bottomSheet;

        private final FriendListFragment parentFragment;

        private final MixiPerson person;

        private final long contactId;

        private final ContactDataManager.ContactEntry contactInfo;

        public ContactSheetClickListener(BottomSheetLayout bottomSheet, FriendListFragment parentFragment, MixiPerson person, long contactId, ContactDataManager.ContactEntry contactInfo)
        {
            this.bottomSheet = bottomSheet;
            this.parentFragment = parentFragment;
            this.person = person;
            this.contactId = contactId;
            this.contactInfo = contactInfo;
        }

        @Override
        public final void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.bottom_sheet_item_contact_view:
                {
                    // Opens the contact by appending contactId to the Contacts content URI; the
                    // view row is visible only when a match supplied that id.
                    Intent intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath(Long.toString(contactId)).build());
                    getContext2().startActivity(intent);
                    break;
                }
                // Both select rows launch the same picker; the result comes back through the
                // parent fragment and must reach handleContactPicked.
                case R.id.bottom_sheet_item_contact_select_again:
                case R.id.bottom_sheet_item_contact_select:
                {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    try
                    {
                        // Request code 1 must stay equal to the check in handleContactPicked.
                        parentFragment.startActivityForResult(intent, 1);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // A device without a contacts picker gets a toast instead of a crash.
                        Toast.makeText(getContext2(), R.string.could_not_find_contact_app, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case R.id.bottom_sheet_item_send_message:
                {
                    Intent intent = new Intent(getContext2(), MessageComposeActivity.class);
                    intent.setAction(Intent.ACTION_SENDTO);
                    intent.putExtra("person", person);
                    getContext2().startActivity(intent);
                    break;
                }
                case R.id.bottom_sheet_item_send_search:
                {
                    // Returning here skips dismissSheet, so the sheet stays open when the person
                    // has no display name.
                    if (person.getDisplayName() == null)
                    {
                        return;
                    }
                    final Bundle args = new Bundle();
                    args.putParcelable("mixi_person", person);
                    // The cast requires the host activity to be a FriendListActivity; request code
                    // 4 and the bundle carrying the person reach whoever handles the dialog
                    // result.
                    final ConfirmationDialogFragment.Builder builder = new ConfirmationDialogFragment.Builder((FriendListActivity)getActivity());
                    builder.setRequestCode(4);
                    builder.setTitle(person.getDisplayName());
                    builder.setMessageResId(R.string.friend_request_to_this_person);
                    // The make-friend label is set on the negative button and cancel on the
                    // positive one, so the handler for request code 4 receives the make-friend
                    // choice as the negative answer.
                    builder.setNegativeLabelResId(R.string.do_make_friend_button_label);
                    builder.setPositiveLabelResId(R.string.cancel);
                    builder.setParams(args);
                    builder.show();
                    break;
                }
                case R.id.bottom_sheet_item_contact_link:
                {
                    // contactInfo is null when no contact matched; the link row is hidden in that
                    // case anyway.
                    ContactDataManager.ContactEntry target = contactInfo;
                    if (target != null)
                    {
                        long firstContactId = contactId;
                        long secondContactId = target.rawContactId;
                        ContactLinker linker = new ContactLinker(getContext2());
                        // Links the matched contact id with the entry's raw contact id; only
                        // success shows a message, a failure is silent.
                        if (linker.link(firstContactId, secondContactId))
                        {
                            Snackbar.make(getActivity().findViewById(R.id.friend_list_root_view), R.string.friend_contact_linked, Snackbar.LENGTH_LONG).show();
                        }
                    }
                    break;
                }
            }
            // Every branch except the missing-display-name return ends here, including clicks on
            // ids not handled above.
            bottomSheet.dismissSheet();
        }
    }
}
