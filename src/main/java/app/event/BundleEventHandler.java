/*
 * Adapts EventReceiver by forwarding onEvent to handleEvent without the Bundle; onEvent is final,
 * so subclasses see only the context and action.
 */
package app.event;

import android.content.Context;
import android.os.Bundle;

import app.userevent.LocalBroadcasts.EventReceiver;

public abstract class BundleEventHandler extends EventReceiver {
    public abstract void handleEvent(Context context, String action);

    @Override
    public final void onEvent(Context context, Bundle userData, String action) {
        handleEvent(context, action);
    }

}
