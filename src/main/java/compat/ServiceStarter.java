package compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a service that will call startForeground itself (API 26 and later).
 */
public final class ServiceStarter {

    private ServiceStarter() {
    }

    public static ComponentName startForegroundService(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
