/*
 * Loads device contact data through three cursor loaders into two shared maps: e-mail addresses
 * per aggregated contact id, and entries for the raw contacts of one account type, keyed by the
 * same id. attach must come before startLoading, which starts the e-mail and raw-contact loaders.
 * Each raw-contact result restarts the name loader with the raw contact ids it found, and the
 * names that come back are written into the existing entries. After the e-mail load and the name
 * load the attached fragment's refreshAdapter is called. Until a loader delivers, its map is null
 * and the getters answer null or false.
 */
package jp.oblato.android.app.friendlist.helper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.callbacks.ContactListFragment;
import app.compare.ObjectUtils;
import jp.oblato.android.R;
import jp.oblato.android.common.helper.ContextHelper;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class ContactDataManager extends ContextHelper {
    /**
     * Set only by attach; while it is null, startLoading does nothing and a raw-contact result
     * never starts the name loader.
     */
    private androidx.loader.app.LoaderManager loaderManager;
    private ContactListFragment listener;
    /**
     * Contact id to its set of addresses; null until the first e-mail load, then cleared and
     * refilled in place for each new cursor.
     */
    private HashMap<Long, Set<String>> emailMap;
    /**
     * Contact id to the entry for that contact's raw contact of the account type; if two such raw
     * contacts share a contact id, the later row overwrites the earlier one.
     */
    private HashMap<Long, ContactEntry> contactMap;

    /**
     * platformUserId comes from the raw contact's SOURCE_ID; email is left null by the raw-contact
     * loader and is later set to the display name by the name loader.
     */
    public static class ContactEntry {
        public long rawContactId;
        public String platformUserId;
        public String email;
    }

    public interface ContactListener {}

    private final androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> emailLoaderCallbacks = new androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>() {
        // The cursor the map was last built from, kept so it can be closed when a new one arrives
        // or the loader resets.
        private Cursor lastCursor;

        @Override
        public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // No selection is given, so every e-mail row on the device is read, across all
            // accounts.
            return new androidx.loader.content.CursorLoader(
                    getContext2(),
                    CommonDataKinds.Email.CONTENT_URI,
                    new String[]{CommonDataKinds.Email.CONTACT_ID, CommonDataKinds.Email.ADDRESS},
                    null, null, null);
        }

        @Override
        public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
            // A repeat delivery of the same cursor is ignored, so the map is not rebuilt and the
            // adapter is not refreshed again.
            if (lastCursor != data) {
                if (lastCursor != null) {
                    lastCursor.close();
                }
                this.lastCursor = data;
                if (emailMap == null) {
                    emailMap = new HashMap<>();
                } else {
                    // Clearing in place keeps the map object that getEmailsByContactId has already
                    // handed out. A null cursor still clears it but skips the refresh.
                    emailMap.clear();
                }
                if (data != null) {
                    for (boolean moved = data.moveToFirst(); moved; moved = data.moveToNext()) {
                        try {
                            // A missing column throws IllegalArgumentException and only that row
                            // is skipped. Rows (7, a@x), (7, b@x), (7, a@x) give 7 -> {a@x, b@x},
                            // because the set drops the repeat.
                            final Long contactId = data.getLong(data.getColumnIndexOrThrow(CommonDataKinds.Email.CONTACT_ID));
                            final String email = data.getString(data.getColumnIndexOrThrow(CommonDataKinds.Email.ADDRESS));
                            Set<String> emails = emailMap.get(contactId);
                            if (emails == null) {
                                emails = new HashSet<>();
                                emailMap.put(contactId, emails);
                            }
                            emails.add(email);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                    if (listener != null) {
                        listener.refreshAdapter();
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
            if (lastCursor != null) {
                lastCursor.close();
                lastCursor = null;
            }
        }
    };

    private final androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> rawContactLoaderCallbacks = new androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>() {
        private Cursor lastCursor;

        @Override
        public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Only raw contacts whose account type equals the bound argument are read, so the map
            // holds just that account's contacts.
            return new androidx.loader.content.CursorLoader(
                    getContext2(),
                    RawContacts.CONTENT_URI,
                    new String[]{RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.SOURCE_ID},
                    RawContacts.ACCOUNT_TYPE + "=?", new String[]{"jp.oblato.authenticator.MixiAccountType"}, null);
        }

        @Override
        public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
            if (lastCursor != data) {
                if (lastCursor != null) {
                    lastCursor.close();
                }
                this.lastCursor = data;
                if (contactMap == null) {
                    contactMap = new HashMap<>();
                } else {
                    contactMap.clear();
                }
                if (data != null) {
                    final ArrayList<String> rawContactIds = new ArrayList<>(data.getCount());
                    for (boolean moved = data.moveToFirst(); moved; moved = data.moveToNext()) {
                        try {
                            final long contactId = data.getLong(data.getColumnIndexOrThrow(RawContacts.CONTACT_ID));
                            final long rawContactId = data.getLong(data.getColumnIndexOrThrow(RawContacts._ID));
                            final String platformUserId = data.getString(data.getColumnIndexOrThrow(RawContacts.SOURCE_ID));
                            ContactEntry entry = new ContactEntry();
                            entry.rawContactId = rawContactId;
                            entry.platformUserId = platformUserId;
                            contactMap.put(contactId, entry);
                            // Raw ids are kept as decimal strings of longs, the form the name
                            // loader joins into its IN list.
                            rawContactIds.add(String.valueOf(rawContactId));
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                    if (loaderManager != null) {
                        // Load the names of the mixi raw contacts found above
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("raw_contact_ids", rawContactIds);
                        // restartLoader, not initLoader, so each new raw-contact result discards
                        // the previous name query and runs it again with the new ids.
                        loaderManager.restartLoader(R.id.loader_id_contact_list_mixi_nickname, bundle, nameLoaderCallbacks);
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
            if (lastCursor != null) {
                lastCursor.close();
                lastCursor = null;
            }
        }
    };

    private final androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> nameLoaderCallbacks = new androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>() {
        private Cursor lastCursor;

        @Override
        public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String selection = "mimetype='vnd.android.cursor.item/name' AND raw_contact_id";
            // Null args give an empty list and so an empty IN list. Ids 12 and 15 yield the
            // selection mimetype='vnd.android.cursor.item/name' AND raw_contact_id IN (12, 15).
            String rawContactIds = TextUtils.join(", ", args != null ? args.getStringArrayList("raw_contact_ids") : new ArrayList<String>());
            selection += " IN (" + rawContactIds + ")";
            return new androidx.loader.content.CursorLoader(
                    getContext2(),
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{CommonDataKinds.StructuredName.CONTACT_ID, CommonDataKinds.StructuredName.DISPLAY_NAME},
                    selection, null, null);
        }

        @Override
        public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
            if (lastCursor != data) {
                if (lastCursor != null) {
                    lastCursor.close();
                }
                this.lastCursor = data;
                // Names have nowhere to go before the raw-contact map exists, so the cursor is
                // kept but not read.
                if (contactMap == null) {
                    return;
                }
                if (data != null) {
                    for (boolean moved = data.moveToFirst(); moved; moved = data.moveToNext()) {
                        try {
                            final long contactId = data.getLong(data.getColumnIndexOrThrow(CommonDataKinds.StructuredName.CONTACT_ID));
                            final String displayName = data.getString(data.getColumnIndexOrThrow(CommonDataKinds.StructuredName.DISPLAY_NAME));
                            // Name rows are matched by aggregated contact id, and rows whose
                            // contact id has no entry are ignored. The display name is stored in
                            // the entry's email field.
                            ContactEntry entry = contactMap.get(contactId);
                            if (entry != null) {
                                entry.email = displayName;
                            }
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                    if (listener != null) {
                        listener.refreshAdapter();
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
            if (lastCursor != null) {
                lastCursor.close();
                lastCursor = null;
            }
        }
    };

    /**
     * Runs a synchronous query on the calling thread and returns how many raw contacts are
     * aggregated into the contact, or -1 if the resolver returns no cursor. The empty projection
     * is enough because only the row count is read. try-with-resources closes the cursor and skips
     * a null one.
     */
    public final int countRawContacts(long contactId) {
        ContentResolver cr = getContext2().getContentResolver();
        try (Cursor cur = cr.query(
                RawContacts.CONTENT_URI,
                new String[]{},
                RawContacts.CONTACT_ID + "=" + contactId,
                null, null)) {
            return cur != null ? cur.getCount() : -1;
        }
    }

    public final HashMap<Long, Set<String>> getEmailsByContactId() {
        return emailMap;
    }

    public final Set<String> getEmailsOf(Long contactId) {
        if (emailMap == null) {
            return null;
        }
        return emailMap.get(contactId);
    }

    /**
     * Scans every entry in hash order and returns the first whose platform user id matches, or
     * null if none does or if no raw-contact load has finished.
     */
    public final Map.Entry<Long, ContactEntry> findContactByPlatformUserId(String userId) {
        if (contactMap == null) {
            return null;
        }
        for (Map.Entry<Long, ContactEntry> entry : contactMap.entrySet()) {
            if (ObjectUtils.equalsNullSafe(entry.getValue().platformUserId, userId)) {
                return entry;
            }
        }
        return null;
    }

    public final HashMap<Long, ContactEntry> getContacts() {
        return contactMap;
    }

    /**
     * Returns the display name that the name loader stored, which stays null until that loader has
     * delivered a row for the contact.
     */
    public final String getEmailOf(Long contactId) {
        if (contactMap == null) {
            return null;
        }
        ContactEntry contactEntry = contactMap.get(contactId);
        if (contactEntry == null) {
            return null;
        }
        return contactEntry.email;
    }

    /**
     * False both before the first raw-contact load and when the contact has no raw contact of the
     * account type.
     */
    public final Boolean hasContact(Long contactId) {
        if (contactMap == null) {
            return false;
        }
        return contactMap.containsKey(contactId);
    }

    public final void attach(androidx.loader.app.LoaderManager loaderManager, ContactListFragment listener) {
        this.loaderManager = loaderManager;
        this.listener = listener;
    }

    /**
     * initLoader reuses an existing loader with the same id and redelivers its last data, so
     * calling this again does not run the query again. The name loader is not started here; only a
     * raw-contact result starts it.
     */
    public final void startLoading() {
        if (loaderManager == null) {
            return;
        }
        loaderManager.initLoader(R.id.loader_id_contact_list_email, null, emailLoaderCallbacks);
        loaderManager.initLoader(R.id.loader_id_contact_list_mixi_user, null, rawContactLoaderCallbacks);
    }
}
