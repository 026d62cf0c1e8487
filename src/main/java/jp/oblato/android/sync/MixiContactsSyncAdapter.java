package jp.oblato.android.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import java.util.HashMap;

import app.database.CursorUtils;
import jp.oblato.android.provider.MixiGraphProvider;
import jp.oblato.android.util.SyncBatchSession;
import uri.UriUtils;

/**
 * Keeps one raw contact of the account for each friend of the friends graph (MixiGraphProvider), keyed by the
 * friend's platform user id: a new friend gets a raw contact with name, photo and profile link, a known one gets
 * its name and photo updated, and the raw contact of someone no longer in the graph is deleted.
 */
public final class MixiContactsSyncAdapter extends AbstractThreadedSyncAdapter {

    public MixiContactsSyncAdapter(Context context) {
        super(context, true);
    }

    @Override // android.content.AbstractThreadedSyncAdapter
    public final void onPerformSync(Account account, Bundle bundle, String str, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        final Context context = getContext();
        final ContentResolver resolver = context.getContentResolver();
        final BatchOperation batch = new BatchOperation(resolver);
        final SyncBatchSession session = SyncBatchSession.getInstance();
        final HashMap<String, Long> rawContacts = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID, RawContacts.SOURCE_ID},
                    RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=?",
                    new String[]{account.type, account.name}, null);
            while (cursor != null && cursor.moveToNext()) {
                rawContacts.put(cursor.getString(1), cursor.getLong(0));
            }
            CursorUtils.closeQuietly(cursor);
            cursor = resolver.query(UriUtils.appendPath(MixiGraphProvider.CONTENT_URI, "person"),
                    new String[]{"platform_user_id", "display_name", "profile_url", "thumbnail_url"}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                final String id = cursor.getString(0);
                final Long rawContactId = rawContacts.remove(id);
                if (rawContactId == null) {
                    final ContactDataBuilder builder = ContactDataBuilder.newRawContact(context, session, id, account.name, batch);
                    builder.setName(cursor.getString(1));
                    builder.setPhoto(cursor.getString(3));
                    builder.setProfile(cursor.getString(2));
                } else {
                    updateRawContact(resolver, ContactDataBuilder.forExistingRawContact(context, session, rawContactId, batch),
                            rawContactId, cursor.getString(1), cursor.getString(3));
                }
            }
            for (long gone : rawContacts.values()) {
                batch.add(ContactDataBuilder.deleteData(ContentUris.withAppendedId(RawContacts.CONTENT_URI, gone)).build());
            }
            batch.apply();
        } catch (OperationApplicationException | RemoteException e) {
            syncResult.stats.numIoExceptions++;
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
    }

    /** Queues the changes of the name and photo rows that the raw contact holds. */
    private static void updateRawContact(ContentResolver resolver, ContactDataBuilder builder, long rawContactId,
            String name, String imageUrl) {
        Uri nameUri = null;
        String oldName = null;
        Uri photoUri = null;
        String oldImageUrl = null;
        final Cursor data = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data._ID, ContactsContract.Data.MIMETYPE, "data1", "data_sync1"},
                ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{String.valueOf(rawContactId)}, null);
        try {
            while (data != null && data.moveToNext()) {
                final Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, data.getLong(0));
                if ("vnd.android.cursor.item/name".equals(data.getString(1))) {
                    nameUri = uri;
                    oldName = data.getString(2);
                } else if ("vnd.android.cursor.item/photo".equals(data.getString(1))) {
                    photoUri = uri;
                    oldImageUrl = data.getString(3);
                }
            }
        } finally {
            CursorUtils.closeQuietly(data);
        }
        if (nameUri == null) {
            builder.setName(name);
        } else {
            builder.updateNameIfChanged(nameUri, oldName, name);
        }
        builder.updatePhotoIfChanged(photoUri, oldImageUrl, imageUrl);
    }
}
