package jp.oblato.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MixiCommentedEntriesNotificationSyncService extends Service {
    private static final Object a = new Object();
    private static MixiPeopleSyncAdapter b = null;

    @Override // android.app.Service
    public final void onCreate() {
        // The adapter is static and built once under the lock, so every instance of this service
        // in the process hands out the same binder.
        synchronized (a) {
            if (b == null) {
                b = new MixiPeopleSyncAdapter(0, getApplicationContext(), true);
            }
        }
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        // The same shared adapter serves every bind, so all bound clients talk to one binder.
        return b.getSyncAdapterBinder();
    }
}
