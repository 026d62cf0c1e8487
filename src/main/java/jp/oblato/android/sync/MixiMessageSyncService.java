package jp.oblato.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.inject.RoboInjectors;

public class MixiMessageSyncService extends Service {
    private ModeSyncAdapter syncAdapter;

    @Override // android.app.Service
    public final void onCreate() {
        super.onCreate();
        // Unlike the sibling services, each instance builds its own adapter.
        this.syncAdapter = new ModeSyncAdapter(0, this, true);
        // Members are injected only after construction, so injected fields are still unset inside
        // the adapter's constructor.
        RoboInjectors.getScopedInjector(this).injectMembersWithoutViews(this.syncAdapter);
    }

    @Override // android.app.Service
    public final void onDestroy() {
        // Tears down the scoped injector that was used for the adapter.
        RoboInjectors.destroy2(this);
        super.onDestroy();
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return this.syncAdapter.getSyncAdapterBinder();
    }
}
