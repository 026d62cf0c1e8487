/*
 * Service that exposes a single ModeSyncAdapter's binder to the sync framework. onCreate builds
 * the adapter once from the application context, and onBind returns that adapter's binder, so
 * onBind relies on onCreate having already run.
 */
package jp.oblato.android.analysis.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import jp.oblato.android.sync.ModeSyncAdapter;

public class MixiAnalysisSyncService extends Service {

    private volatile ModeSyncAdapter syncAdapter;

    @Override
    public final IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public final void onCreate() {
        // Double-checked locking on the volatile field keeps the adapter from being created twice.
        if (syncAdapter == null) {
            synchronized (this) {
                if (syncAdapter == null) {
                    syncAdapter = new ModeSyncAdapter(1, getApplicationContext(), true);
                }
            }
        }
    }
}
