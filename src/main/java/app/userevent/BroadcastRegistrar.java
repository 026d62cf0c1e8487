/*
 * Registers one observer's receiver for several event names at once through BroadcastHelper.
 */
package app.userevent;

import android.content.Context;
import android.content.IntentFilter;

import broadcast.BroadcastHelper;

/**
 * ブロードキャストのレジスタ
 */
@SuppressWarnings("deprecation")
public abstract class BroadcastRegistrar {

    protected static void register(Context context, String[] events, LocalBroadcasts.EventReceiver observer) {
        // One filter holds every name, so a broadcast with any of them reaches the observer; an
        // empty array gives a filter matching no action.
        final IntentFilter filter = new IntentFilter();
        for (String e : events) {
            filter.addAction(e);
        }
        BroadcastHelper.getInstance(context).registerReceiver(observer.getReceiver(), filter);
    }
}
