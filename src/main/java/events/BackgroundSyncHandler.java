/*
 * Gets a provider for the context and starts a refresh task with it; the intent's contents are
 * never read.
 */
package events;

import android.content.Context;
import android.content.Intent;

import app.myself.MyselfProvider;
import app.myself.MyselfProviders;
import app.myself.MyselfRefreshTask;

public class BackgroundSyncHandler implements EventHandler {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void handle(final Context context, final Intent intent) {
        final MyselfProvider provider = MyselfProviders.getProvider(context);
        // The refresh runs on its own thread, so handle returns without waiting for it.
        new Thread(new MyselfRefreshTask(provider, 1)).start();
    }
}
