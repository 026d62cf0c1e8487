/*
 * Starts a background refresh through the context's provider, but only when the event extra is
 * exactly member.profile.update.
 */
package events;

import android.content.Context;
import android.content.Intent;

import app.myself.MyselfProvider;
import app.myself.MyselfProviders;
import app.myself.MyselfRefreshTask;

public class ProfileUpdateHandler implements EventHandler {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void handle(final Context context, final Intent intent) {
        final String event = intent.getStringExtra("event");
        // Calling equals on the literal means a missing event simply returns.
        if (!"member.profile.update".equals(event)) {
            return;
        }
        final MyselfProvider provider = MyselfProviders.getProvider(context);
        new Thread(new MyselfRefreshTask(provider, 1)).start();
    }
}
