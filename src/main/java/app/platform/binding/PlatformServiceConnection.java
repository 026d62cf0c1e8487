/*
 * Connection object that PlatformApiBinder passes to bindService; the system calls it when the
 * service connects or disconnects, and the disconnect handler reads the shared dispatcher from
 * PlatformApiBinder.
 */
package app.platform.binding;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.oblato.android.platform.api.internal.FeedbackEventDispatcher;

final class PlatformServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        FeedbackEventDispatcher dispatcher = PlatformApiBinder.platformApi;
    }

    public PlatformServiceConnection() {
    }
}
