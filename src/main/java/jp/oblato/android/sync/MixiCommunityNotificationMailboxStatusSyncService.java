package jp.oblato.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MixiCommunityNotificationMailboxStatusSyncService extends Service {
    private static final Object b = new Object();
    private CommunityUnreadSyncAdapter a = null;

    @Override // android.app.Service
    public final void onCreate() {
        // The lock is static but the adapter field is per instance, so each created service builds
        // its own adapter; the lock only serializes construction.
        synchronized (b) {
            if (a == null) {
                a = new CommunityUnreadSyncAdapter(getApplicationContext());
            }
        }
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        // Each bind returns this instance's own adapter binder.
        return a.getSyncAdapterBinder();
    }
}
