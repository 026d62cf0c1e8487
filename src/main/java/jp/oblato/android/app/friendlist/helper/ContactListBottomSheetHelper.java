/*
 * Builds the bottom sheet of actions for a tapped contact and carries out the chosen action, then
 * completes the two linking flows when their pickers return. showBottomSheet picks a
 * ContactBottomSheetItemVisibility from ContactDataManager's maps and the candidate cache, records
 * the contact id, and wires every row to one ContactItemClickListener. The link rows start a
 * contact picker (request code 1) or a friend picker (request code 2) from the fragment, and
 * onActivityResult then links the recorded contact with the picked one through ContactLinker.
 * lastSelectedContactId is the state shared between these steps, and it survives recreation
 * through saveState and restoreState.
 */
package jp.oblato.android.app.friendlist.helper;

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

import androidx.fragment.app.Fragment;

import app.callbacks.ContactListFragment;
import app.dialog.ConfirmationDialogFragment;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.InviteMessageComposeActivity;
import jp.oblato.android.app.MessageComposeActivity;
import jp.oblato.android.app.friendlist.FriendListActivity;
import jp.oblato.android.app.friendlist.FriendPickerActivity;
import jp.oblato.android.app.friendlist.helper.ContactDataManager.ContactEntry;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.provider.PersonQuery;
import jp.oblato.android.util.ContactLinker;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.entity.MixiPerson;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class ContactListBottomSheetHelper extends ContextHelper {
    private static final String LOG_TAG = "b";
    private static final String SAVE_STATE_CONTACT_ID_LAST_SELECTED =
            "jp.oblato.android.app.friendlist.helper.ContactListBottomSheetHelper.SAVE_STATE_CONTACT_ID_LAST_SELECTED";

    @Inject
    private ContactDataManager mDataManager;
    @Inject
    private CandidateEmailCache mCandidateManager;

    /**
     * The contact whose sheet was shown last; -1 means none, and onActivityResult links only when
     * this is zero or more.
     */
    private long lastSelectedContactId = -1;

    /**
     * Pair this with restoreState, since a picker result can arrive after the activity is
     * recreated and still needs this id.
     */
    public final void saveState(Bundle bundle) {
        bundle.putLong(SAVE_STATE_CONTACT_ID_LAST_SELECTED, lastSelectedContactId);
    }

    public final void showBottomSheet(final ContactListFragment listener, final BottomSheetLayout bottomSheetLayout,
                               long contactId, String displayName) {
        // Nothing is shown until both the e-mail loader and the raw-contact loader have delivered,
        // because choosing the rows needs both maps.
        if (mDataManager.getContacts() == null || mDataManager.getEmailsByContactId() == null) {
            return;
        }
        lastSelectedContactId = contactId;

        final ContactEntry entry = mDataManager.getContacts().get(contactId);
        ContactBottomSheetItemVisibility visibility;
        if (entry != null) {
            // An entry means the contact holds a raw contact of the account type, and a count
            // above one means another raw contact is joined with it. For example, that raw contact
            // plus one phone raw contact gives 2 and MY_FRIEND_LINKED, while the -1 returned for a
            // null cursor counts as not linked.
            boolean linked = (mDataManager.countRawContacts(contactId) > 1);
            visibility = (linked ? ContactBottomSheetItemVisibility.MY_FRIEND_LINKED
                    : ContactBottomSheetItemVisibility.MY_FRIEND_NOT_LINKED);
        } else {
            // Without an entry, the contact's addresses decide the rows: none known, at least one
            // the candidate cache accepts, or only other addresses.
            Set<String> emails = mDataManager.getEmailsOf(contactId);
            if (emails == null) {
                visibility = ContactBottomSheetItemVisibility.CONTACT_WITH_NO_EMAILS;
            } else if (mCandidateManager.containsCandidate(emails)) {
                visibility = ContactBottomSheetItemVisibility.CONTACT_CANDIDATE;
            } else {
                visibility = ContactBottomSheetItemVisibility.CONTACT_WITH_EMAILS;
            }
        }
        // Passing the sheet as parent with attachToRoot false gives the rows layout params without
        // adding them; showWithSheetView adds the view.
        final View view = LayoutInflater.from(getContext2())
                .inflate(R.layout.contact_list_bottom_sheet, bottomSheetLayout, false);
        visibility.applyVisibility(view);
        // One listener serves all ten rows, telling them apart by view id, and it captures the
        // entry as it is at this moment.
        final ContactItemClickListener listener2 =
                new ContactItemClickListener(listener, bottomSheetLayout, contactId, displayName, entry);
        view.findViewById(R.id.bs_item_profile).setOnClickListener(listener2);
        view.findViewById(R.id.bs_item_message).setOnClickListener(listener2);
        view.findViewById(R.id.bs_item_unfriend).setOnClickListener(listener2);
        view.findViewById(R.id.bs_item_contact).setOnClickListener(listener2);
        view.findViewById(R.id.bs_item_link_contact).setOnClickListener(listener2);
        view.findViewById(R.id.bs_item_unlink_contact).setOnClickListener(listener2);
        view.findViewById(R.id.bs_item_more_link_contact).setOnClickListener(listener2);
        view.findViewById(R.id.bs_item_invite).setOnClickListener(listener2);
        view.findViewById(R.id.bs_item_link_mixi_friend).setOnClickListener(listener2);
        view.findViewById(R.id.bs_item_request_friend).setOnClickListener(listener2);
        bottomSheetLayout.showWithSheetView(view);
    }

    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Falls back to -1 when the key is missing, so no link is attempted.
            lastSelectedContactId = savedInstanceState.getLong(SAVE_STATE_CONTACT_ID_LAST_SELECTED, -1);
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the contact picker started from the link rows; ContentUris.parseId reads the
        // picked contact id from the last segment of the returned URI.
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            final Uri uri = data.getData();
            if (uri == null) {
                Log.e(LOG_TAG, "contact id not found");
                Snackbar.make(getActivity().findViewById(R.id.main_content),
                        R.string.not_working, Snackbar.LENGTH_LONG).show();
                return;
            }
            final long contactId = ContentUris.parseId(uri);
            // A picked contact that already has a raw contact of the account type is refused
            // rather than linked.
            if (mDataManager.hasContact(contactId)) {
                Snackbar.make(getActivity().findViewById(R.id.main_content),
                        R.string.already_linked, Snackbar.LENGTH_LONG).show();
                return;
            }
            if (lastSelectedContactId >= 0) {
                final ContactLinker linker = new ContactLinker(getContext2());
                // Joins the sheet's contact with the picked one; only the snackbar reports whether
                // it worked.
                boolean ret = linker.link(lastSelectedContactId, contactId);
                if (ret) {
                    Snackbar.make(getActivity().findViewById(R.id.main_content),
                            R.string.linked_successfully, Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(getActivity().findViewById(R.id.main_content),
                            R.string.not_working, Snackbar.LENGTH_LONG).show();
                }
            }
        }

        // Result of the friend picker, which was limited to one selection, so only the first id is
        // used and an empty list ends silently.
        if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {
            final ArrayList<String> platformUserIds =
                    data.getStringArrayListExtra("jp.oblato.android.app.friendlist.FriendPickerActivity.EXTRA_SELECTED_IDS");
            if (platformUserIds.isEmpty()) {
                return;
            }
            final String userId = platformUserIds.get(0);
            // The picked person's platform user id is mapped back to the aggregated contact that
            // holds that account raw contact, and that contact's id is then linked with the
            // sheet's contact.
            final MixiPerson mixiPerson = PersonQuery.getPersonById(getContext2().getContentResolver(), userId);
            if (mixiPerson == null) {
                Snackbar.make(getActivity().findViewById(R.id.main_content),
                        R.string.not_working, Snackbar.LENGTH_LONG).show();
                return;
            }
            final Map.Entry<Long, ContactEntry> contact =
                    mDataManager.findContactByPlatformUserId(mixiPerson.getPlatformUserId());
            if (contact == null) {
                Snackbar.make(getActivity().findViewById(R.id.main_content),
                        R.string.not_working, Snackbar.LENGTH_LONG).show();
                return;
            }
            final long peopleId = contact.getKey();
            if (lastSelectedContactId >= 0) {
                final ContactLinker linker = new ContactLinker((getContext2()));
                boolean ret = linker.link(lastSelectedContactId, peopleId);
                if (ret) {
                    Snackbar.make(getActivity().findViewById(R.id.main_content),
                            R.string.linked_successfully, Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(getActivity().findViewById(R.id.main_content),
                            R.string.not_working, Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Holds the values of the contact the sheet was built for, so clicks act on that contact even
     * if the maps change later.
     */
    private final class ContactItemClickListener implements View.OnClickListener {
        private final ContactListFragment listener;
        private final BottomSheetLayout bottomSheetLayout;
        private final long contactId;
        private final String displayName;
        private final ContactEntry entry;

        public ContactItemClickListener(ContactListFragment listener,
                                        BottomSheetLayout bottomSheetLayout,
                                        long contactId, String displayName, ContactEntry entry) {
            this.listener = listener;
            this.bottomSheetLayout = bottomSheetLayout;
            this.contactId = contactId;
            this.displayName = displayName;
            this.entry = entry;
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            final ContactEntry entry = this.entry;

            // Profile, message and unfriend need the account entry; for other contacts they do
            // nothing except close the sheet.
            if (id == R.id.bs_item_profile) {
                if (entry != null) {
                    final Intent intent = new Intent(getContext2(), MixiProfileActivity.class);
                    intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PLATFORM_USER_ID", entry.platformUserId);
                    getContext2().startActivity(intent);
                }
            } else if (id == R.id.bs_item_message) {
                if (entry != null) {
                    final Intent intent = new Intent(getContext2(), MessageComposeActivity.class);
                    intent.putExtra("personPlatformUserId", entry.platformUserId);
                    getContext2().startActivity(intent);
                }
            } else if (id == R.id.bs_item_unfriend) {
                if (entry != null) {
                    MixiPerson mixiPerson = PersonQuery.getPersonByPlatformUserId(getContext2().getContentResolver(), entry.platformUserId);
                    if (mixiPerson == null) {
                        Log.e(LOG_TAG, "mixi person not found");
                    } else {
                        final Bundle bundle = new Bundle();
                        bundle.putParcelable("mixi_person", mixiPerson);
                        // Casts the host to FriendListActivity, so the sheet must live in one;
                        // request code 4 and the person in params travel with the dialog. The
                        // title is the display name from the name loader, which is null if that
                        // loader has not delivered.
                        final ConfirmationDialogFragment.Builder builder =
                                new ConfirmationDialogFragment.Builder((FriendListActivity) getActivity());
                        builder.setRequestCode(4);
                        builder.setTitle(entry.email);
                        builder.setMessageResId(R.string.unfriend_message);
                        builder.setNegativeLabelResId(R.string.cancel);
                        builder.setPositiveLabelResId(R.string.ok);
                        builder.setParams(bundle);
                        builder.show();
                    }
                }
            } else {
                final long contactId = this.contactId;
                if (id == R.id.bs_item_contact) {
                    // Opens the contact's own page by appending the contact id to the Contacts
                    // content URI.
                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                            ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath(Long.toString(contactId)).build());
                    getContext2().startActivity(intent);
                } else {
                    final Fragment fragment = this.listener;
                    if (id == R.id.bs_item_link_contact || id == R.id.bs_item_more_link_contact) {
                        final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        try {
                            // Started from the fragment, so the result comes back to it with
                            // request code 1, the code this helper's onActivityResult checks for.
                            // A device with no picker gets a toast instead.
                            fragment.startActivityForResult(intent, 1);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getContext2(), R.string.unsupported, Toast.LENGTH_LONG).show();
                        }
                    } else if (id == R.id.bs_item_unlink_contact) {
                        if (entry != null) {
                            final ContactLinker linker = new ContactLinker(getContext2());
                            // Passes the contact id and the account raw contact id to unlink; only
                            // success shows a snackbar.
                            boolean ret = linker.unlink(contactId, entry.rawContactId);
                            if (ret) {
                                Snackbar.make(getActivity().findViewById(R.id.main_content),
                                        R.string.unlink, Snackbar.LENGTH_LONG).show();
                            }
                        }
                    } else if (id == R.id.bs_item_invite) {
                        final Intent intent = new Intent(getContext2(), InviteMessageComposeActivity.class);
                        intent.putExtra("contactId", contactId);
                        getContext2().startActivity(intent);
                    } else if (id == R.id.bs_item_link_mixi_friend) {
                        Intent intent = new Intent(getContext2(), FriendPickerActivity.class);
                        // Caps the picker at one pick and titles it with the contact's display
                        // name; the result comes back with request code 2.
                        intent.putExtra("jp.oblato.android.app.friendlist.FriendPickerActivity.EXTRA_MAX_SELECTION", 1);
                        intent.putExtra("jp.oblato.android.app.friendlist.FriendPickerActivity.EXTRA_TITLE",
                                getContext2().getString(R.string.link_existing_mixi_friend, displayName));
                        fragment.startActivityForResult(intent, 2);
                    } else if (id == R.id.bs_item_request_friend) {
                        final Set<String> emails = mDataManager.getEmailsOf(contactId);
                        // Uses the first of the contact's addresses that the candidate cache picks
                        // out. appendQueryParameter encodes it, so a@x becomes email=a%40x. With
                        // no such address nothing opens.
                        String email = mCandidateManager.findFirstCandidate(emails);
                        if (email != null) {
                            Uri requestFriendUri = Uri.parse("https://sns.example/add_friend.pl").buildUpon()
                                    .appendQueryParameter("email", email)
                                    .build();
                            LinkOpener.openUrl(getActivity(), requestFriendUri);
                        }
                    }
                }
            }

            // Runs after every branch, so the sheet closes even when a click did nothing.
            bottomSheetLayout.dismissSheet();
        }
    }
}
