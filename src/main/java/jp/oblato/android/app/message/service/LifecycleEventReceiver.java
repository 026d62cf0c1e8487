package jp.oblato.android.app.message.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the talk screen's lifecycle events (ACTION_LIFECYCLE_EVENT): a closed screen stops the
 * service after the short delay, a hidden one after the long delay, each only for the session that
 * sent it.
 */
class LifecycleEventReceiver extends BroadcastReceiver {

    static final String EXTRA_EVENT =
            "jp.oblato.android.app.message.service.MixiXMPPService.EXTRA_LIFECYCLE_EVENT";

    /** The screen was closed. */
    static final int EVENT_CLOSED = 0;

    /** The screen went to the background. */
    static final int EVENT_HIDDEN = 1;

    final MixiXMPPService service;

    LifecycleEventReceiver(MixiXMPPService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String sessionId = intent.getStringExtra(
                "jp.oblato.android.app.message.service.MixiXMPPService.EXTRA_SESSION_ID");
        int event = intent.getIntExtra(EXTRA_EVENT, -1);
        if (event == EVENT_CLOSED) {
            MixiXMPPService.stopSelfAfterShortDelay(service, sessionId);
        } else if (event == EVENT_HIDDEN) {
            MixiXMPPService.stopSelfAfterLongDelay(service, sessionId);
        }
    }
}
