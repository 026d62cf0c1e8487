package jp.oblato.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MixiGraphSyncService extends Service {
    private static final Object a = new Object();
    private static MixiPeopleSyncAdapter b = null;

    /** {@inheritDoc} */
    @Override
    public final void onCreate() {
        // The static adapter is built once under the lock with type 1, and every instance and bind
        // shares it.
        synchronized (a) {
            if (b == null) {
                b = new MixiPeopleSyncAdapter(1, getApplicationContext(), true);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final IBinder onBind(Intent intent) {
        return b.getSyncAdapterBinder();
    }
}
