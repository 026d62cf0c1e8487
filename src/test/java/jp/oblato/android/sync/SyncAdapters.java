package jp.oblato.android.sync;

import android.accounts.Account;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

/** Runs one sync through a sync service's binder as the system's SyncManager does, and waits for its result. */
final class SyncAdapters {

    private SyncAdapters() {
    }

    /** Returns the SyncResult the adapter reported, or null when it did not finish within 10 s. */
    static SyncResult sync(IBinder binder, String authority, Account account) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The adapter serves only the system's SyncManager.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        SyncResult[] result = new SyncResult[1];
        ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult syncResult) {
                result[0] = syncResult;
                done.countDown();
            }
        }, authority, account, new Bundle());
        // The adapter's thread may wait on work posted to the main looper (the token service), so the main
        // looper runs meanwhile, as on a device.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && !done.await(100, TimeUnit.MILLISECONDS); ) {
            ShadowLooper.idleMainLooper();
        }
        return result[0];
    }
}
