/*
 * Forwards a tracking event from a broadcast: the "_name" and "_event" extras go to
 * Tracer.getInstance().track. Either one is null when the intent does not carry it.
 */
package jp.oblato.android.platform;

import android.content.Context;
import android.content.Intent;

import jp.oblato.android.analysis.tracer.Tracer;

public class TracerDelegate implements IntentDelegate {

    @Override
    public final void handle(final Context context, final Intent intent) {
        String name = intent.getStringExtra("_name");
        String event = intent.getStringExtra("_event");

        Tracer.getInstance().track(name, event);
    }

}
