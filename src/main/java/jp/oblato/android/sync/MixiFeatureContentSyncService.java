/*
 * Android service that creates one ContentSyncAdapter in onCreate, passing it an
 * already-initialized SwipeJackInitializer, and returns that adapter's binder on every bind.
 */
package jp.oblato.android.sync;

import android.content.Intent;
import android.os.IBinder;
import service.BaseService;
import jp.oblato.android.app.home.swipejack.SwipeJackInitializer;

/**
 * Service provides Content SyncAdapter binder
 */
public class MixiFeatureContentSyncService extends BaseService {

    ContentSyncAdapter syncAdapter;

    @Override
    public final void onCreate() {
        super.onCreate();
        SwipeJackInitializer i = new SwipeJackInitializer();
        // Runs before the adapter is constructed, so the adapter receives an initialized instance.
        i.initialize(this);
        syncAdapter = new ContentSyncAdapter(this, i);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Android calls onCreate before onBind, so syncAdapter is set here.
        return syncAdapter.getSyncAdapterBinder();
    }
}
