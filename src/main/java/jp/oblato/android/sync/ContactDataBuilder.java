package jp.oblato.android.sync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.IOException;

import jp.oblato.android.R;
import jp.oblato.android.util.SyncBatchSession;

/**
 * Queues Data-row inserts and updates for one raw contact into a shared BatchOperation. Only the
 * first insert or update it queues may yield.
 */
public final class ContactDataBuilder {
    private final BatchOperation batch;
    private int backReferenceIndex;
    private ContentProviderOperation.Builder builder;
    private final Context context;
    private boolean isNewRawContact;
    private long rawContactId;
    private SyncBatchSession syncBatchSession;
    private final ContentValues values = new ContentValues();
    private boolean yieldAllowed = true;

    public ContactDataBuilder(Context context, SyncBatchSession session, BatchOperation batchOperation) {
        this.context = context;
        this.syncBatchSession = session;
        this.batch = batchOperation;
    }

    /**
     * Marks the write as coming from the sync adapter, so the contacts provider does not flag it
     * dirty for upload.
     */
    private static Uri withSyncAdapterFlag(Uri uri) {
        return uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
    }

    private void insertData() {
        boolean isNewRawContact = this.isNewRawContact;
        ContentValues contentValues = this.values;
        // An existing raw contact gets its id written directly. A new one gets it from the back
        // reference below.
        if (!isNewRawContact) {
            contentValues.put("raw_contact_id", Long.valueOf(this.rawContactId));
        }
        this.builder = insertBuilder(withSyncAdapterFlag(ContactsContract.Data.CONTENT_URI), this.yieldAllowed).withValues(contentValues);
        if (isNewRawContact) {
            this.builder.withValueBackReference("raw_contact_id", this.backReferenceIndex);
        }
        // Later operations for this contact are queued without yield points.
        this.yieldAllowed = false;
        this.batch.add(this.builder.build());
    }

    private void updateData(Uri uri) {
        ContentProviderOperation.Builder updateBuilder = ContentProviderOperation.newUpdate(withSyncAdapterFlag(uri)).withYieldAllowed(this.yieldAllowed).withValues(this.values);
        this.builder = updateBuilder;
        this.yieldAllowed = false;
        this.batch.add(updateBuilder.build());
    }

    public static ContentProviderOperation.Builder deleteData(Uri uri) {
        return ContentProviderOperation.newDelete(withSyncAdapterFlag(uri)).withYieldAllowed(true);
    }

    public static ContentProviderOperation.Builder insertBuilder(Uri uri, boolean yieldAllowed) {
        return ContentProviderOperation.newInsert(withSyncAdapterFlag(uri)).withYieldAllowed(yieldAllowed);
    }

    public static ContactDataBuilder newRawContact(Context context, SyncBatchSession session, String id, String accountName, BatchOperation batchOperation) {
        ContactDataBuilder contactDataBuilder = new ContactDataBuilder(context, session, batchOperation);
        // This is the index of the RawContacts insert in the batch. For example, with 3 operations
        // already queued, the insert is op 3 and its Data rows read raw_contact_id from result 3.
        // Applying the batch before those rows are queued clears the list and breaks that index.
        contactDataBuilder.backReferenceIndex = batchOperation.size();
        contactDataBuilder.isNewRawContact = true;
        ContentValues contentValues = contactDataBuilder.values;
        contentValues.put("sourceid", id);
        contentValues.put("account_type", "jp.oblato.authenticator.MixiAccountType");
        contentValues.put("account_name", accountName);
        contactDataBuilder.builder = insertBuilder(ContactsContract.RawContacts.CONTENT_URI, true).withValues(contentValues);
        batchOperation.add(contactDataBuilder.builder.build());
        return contactDataBuilder;
    }

    public static ContactDataBuilder forExistingRawContact(Context context, SyncBatchSession session, long rawContactId, BatchOperation batchOperation) {
        ContactDataBuilder contactDataBuilder = new ContactDataBuilder(context, session, batchOperation);
        contactDataBuilder.isNewRawContact = false;
        contactDataBuilder.rawContactId = rawContactId;
        return contactDataBuilder;
    }

    public final void setName(String name) {
        ContentValues contentValues = this.values;
        // values is shared by all setters and cleared first, so each call queues only its own
        // columns.
        contentValues.clear();
        // A null or empty name queues nothing.
        if (!TextUtils.isEmpty(name)) {
            contentValues.put("data1", name);
            contentValues.put("mimetype", "vnd.android.cursor.item/name");
        }
        if (contentValues.size() > 0) {
            insertData();
        }
    }

    /**
     * A null URL queues nothing. The encoded image goes to data15 and the URL to data_sync1 for
     * later comparison.
     */
    public final void setPhoto(String imageUrl) {
        ContentValues contentValues = this.values;
        contentValues.clear();
        if (imageUrl != null) {
            contentValues.clear();
            try {
                // A session is fetched lazily when none was passed in.
                if (this.syncBatchSession == null) {
                    this.syncBatchSession = SyncBatchSession.getInstance();
                }
                contentValues.put("data15", this.syncBatchSession.encode(imageUrl));
                contentValues.put("data_sync1", imageUrl);
                contentValues.put("mimetype", "vnd.android.cursor.item/photo");
            } catch (Exception e) {
            }
            // If encoding throws, nothing has been put yet, so no photo row is queued.
            if (contentValues.size() > 0) {
                insertData();
            }
        }
    }

    public final void setProfile(String url) {
        ContentValues contentValues = this.values;
        contentValues.clear();
        // A null or empty URL queues nothing. data2 and data3 take two resource strings.
        if (!TextUtils.isEmpty(url)) {
            contentValues.put("data1", url);
            contentValues.put("data2", this.context.getString(R.string.profile_action));
            contentValues.put("data3", this.context.getString(R.string.view_profile));
            contentValues.put("mimetype", "vnd.android.cursor.item/vnd.jp.mixi.profile");
            insertData();
        }
    }

    /**
     * Only data1 is updated. Equal names, including both null, queue nothing.
     */
    public final void updateNameIfChanged(Uri uri, String oldName, String name) {
        uri.toString();
        ContentValues contentValues = this.values;
        contentValues.clear();
        if (!TextUtils.equals(oldName, name)) {
            contentValues.put("data1", name);
        }
        if (contentValues.size() > 0) {
            updateData(uri);
        }
    }

    /**
     * A null uri means no photo row exists yet, so an insert is queued instead. Otherwise the
     * stored URL is compared with the new one.
     */
    public final void updatePhotoIfChanged(Uri uri, String oldImageUrl, String imageUrl) {
        ContentValues contentValues = this.values;
        if (uri == null) {
            setPhoto(imageUrl);
        } else if (!TextUtils.equals(oldImageUrl, imageUrl)) {
            try {
                contentValues.clear();
                contentValues.put("data_sync1", imageUrl);
                if (this.syncBatchSession == null) {
                    this.syncBatchSession = SyncBatchSession.getInstance();
                }
                // If encoding throws IOException, data_sync1 is already set, so an update carrying
                // only the URL is queued.
                contentValues.put("data15", this.syncBatchSession.encode(imageUrl));
            } catch (IOException e) {
            }
            if (contentValues.size() > 0) {
                updateData(uri);
            }
        }
    }
}
