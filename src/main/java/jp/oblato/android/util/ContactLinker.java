/*
 * Merges and splits device contacts by writing aggregation exceptions between their raw contacts.
 * link, and aggregate through it, collect the raw contact ids of both contacts with
 * rawContactIdsOf and pass them to write, which adds one update per pair and applies them all in
 * one batch. unlink keeps one raw contact apart from the rest of its contact the same way. The
 * only shared state is the ContentResolver taken at construction.
 */
package jp.oblato.android.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 端末の連絡先どうしを結合・分離する。結合は連絡先に属する raw contact の組ごとに
 * AggregationExceptions を書き込んで行う。
 */
public final class ContactLinker {

    private final ContentResolver resolver;

    public ContactLinker(final Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * 2つの連絡先を1つにまとめる。
     *
     * @return 書き込めた場合は true。どちらかに raw contact が無い場合や書き込みに失敗した場合は false
     */
    public boolean link(final long firstContactId, final long secondContactId) {
        // Example: a contact with raw contacts 1 and 2 linked to one with raw contact 3 gives the
        // pairs (1,3) and (2,3); pairs inside the same contact are not written.
        return write(rawContactIdsOf(firstContactId), rawContactIdsOf(secondContactId),
                AggregationExceptions.TYPE_KEEP_TOGETHER);
    }

    /**
     * 選んだ連絡先に新しく作った連絡先をまとめる。
     */
    public boolean aggregate(final long selectedContactId, final long newContactId) {
        return link(selectedContactId, newContactId);
    }

    /**
     * 連絡先から raw contact を1つ切り離す。
     */
    public boolean unlink(final long contactId, final long rawContactId) {
        final List<Long> others = rawContactIdsOf(contactId);
        // The argument is a long, not an int, so this removes the element equal to the id rather
        // than the one at that index; an id not in the list removes nothing.
        others.remove(rawContactId);
        final List<Long> target = new ArrayList<>();
        target.add(rawContactId);
        // If the contact has only that raw contact, others is empty and write returns false
        // without writing anything.
        return write(target, others, AggregationExceptions.TYPE_KEEP_SEPARATE);
    }

    private List<Long> rawContactIdsOf(final long contactId) {
        final List<Long> ids = new ArrayList<>();
        final Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null);
        // A null cursor counts as a contact with no raw contacts, which makes write return false.
        if (cursor == null) {
            return ids;
        }
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    private boolean write(final List<Long> first, final List<Long> second, final int type) {
        if (first.isEmpty() || second.isEmpty()) {
            return false;
        }
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (final long a : first) {
            for (final long b : second) {
                operations.add(ContentProviderOperation.newUpdate(AggregationExceptions.CONTENT_URI)
                        .withValue(AggregationExceptions.TYPE, type)
                        .withValue(AggregationExceptions.RAW_CONTACT_ID1, a)
                        .withValue(AggregationExceptions.RAW_CONTACT_ID2, b)
                        .build());
            }
        }
        try {
            // A RemoteException or OperationApplicationException from the batch is reported as
            // false.
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
            return true;
        } catch (RemoteException | OperationApplicationException e) {
            return false;
        }
    }
}
