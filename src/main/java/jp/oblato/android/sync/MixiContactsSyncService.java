package jp.oblato.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MixiContactsSyncService extends Service {
    private static final Object b = new Object();
    private MixiContactsSyncAdapter a = null;

    @Override // android.app.Service
    public final void onCreate() {
        // The adapter field is per instance, so each created service builds its own; the static
        // lock only serializes construction.
        synchronized (b) {
            if (a == null) {
                a = new MixiContactsSyncAdapter(getApplicationContext());
            }
        }
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return a.getSyncAdapterBinder();
    }
}
