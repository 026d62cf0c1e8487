package jp.oblato.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The sync of the app-request mailbox (authority mixiapplicationuserrequestprovider): type 0 of
 * NotificationSyncAdapter, the app-request notifier.
 */
public class MixiApplicationUserRequestSyncService extends Service {
    private static final Object a = new Object();
    private static NotificationSyncAdapter b = null;

    @Override // android.app.Service
    public final void onCreate() {
        synchronized (a) {
            if (b == null) {
                b = new NotificationSyncAdapter(0, getApplicationContext(), true);
            }
        }
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return b.getSyncAdapterBinder();
    }
}
