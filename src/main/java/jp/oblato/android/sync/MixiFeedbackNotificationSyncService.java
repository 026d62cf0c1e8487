package jp.oblato.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MixiFeedbackNotificationSyncService extends Service {
    private static final Object a = new Object();
    private static NotificationSyncAdapter b = null;

    @Override // android.app.Service
    public final void onCreate() {
        // One static adapter of type 1 is shared by all instances, and any type other than 0 takes
        // the feedback/comment branch.
        synchronized (a) {
            if (b == null) {
                b = new NotificationSyncAdapter(1, getApplicationContext(), true);
            }
        }
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return b.getSyncAdapterBinder();
    }
}
