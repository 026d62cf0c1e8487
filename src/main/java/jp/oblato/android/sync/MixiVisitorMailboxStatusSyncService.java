package jp.oblato.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MixiVisitorMailboxStatusSyncService extends Service {
    private static final Object a = new Object();
    private static VisitorCountSyncAdapter b = null;

    @Override // android.app.Service
    public final void onCreate() {
        // The adapter is static and built once under the lock, so all instances in the process
        // share one binder.
        synchronized (a) {
            if (b == null) {
                b = new VisitorCountSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return b.getSyncAdapterBinder();
    }
}
