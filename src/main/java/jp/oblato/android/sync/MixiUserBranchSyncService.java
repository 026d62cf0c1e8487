package jp.oblato.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MixiUserBranchSyncService extends Service {
    private static final Object a = new Object();
    private static SyncTaskAdapter b = null;

    @Override // android.app.Service
    public final void onCreate() {
        // The static adapter is built once under the lock and shared by every instance and bind.
        synchronized (a) {
            if (b == null) {
                b = new SyncTaskAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return b.getSyncAdapterBinder();
    }
}
