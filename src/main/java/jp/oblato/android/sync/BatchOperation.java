package jp.oblato.android.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

/**
 * Queues contacts operations and sends them together in one applyBatch call to the contacts
 * authority.
 */
public final class BatchOperation {
    private final ArrayList<ContentProviderOperation> operations;
    private final ContentResolver resolver;

    public BatchOperation(ContentResolver contentResolver) {
        this.resolver = contentResolver;
        this.operations = new ArrayList<>();
    }

    public final void add(ContentProviderOperation contentProviderOperation) {
        this.operations.add(contentProviderOperation);
    }

    public final void apply() throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> arrayList = this.operations;
        // An empty batch is never sent.
        if (arrayList.size() != 0) {
            try {
                this.resolver.applyBatch("com.android.contacts", arrayList);
                // Cleared only after success. If applyBatch throws, the operations stay queued and
                // are resent by the next apply; an IllegalStateException is only logged.
                arrayList.clear();
            } catch (IllegalStateException e) {
                Log.e("a", "BatchOperation.execute IllegalStateException", e);
            }
        }
    }

    /**
     * ContactDataBuilder uses this count as the back-reference index of the next queued operation.
     */
    public final int size() {
        return this.operations.size();
    }
}
