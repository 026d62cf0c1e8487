/*
 * Receives GCM push payloads, picks a PushMessageType from the bundle's "type" entry, and passes
 * the whole bundle to that type's handler as the extras of an otherwise empty Intent, with this
 * service as the context.
 */
package jp.oblato.android.push;

import android.content.Intent;
import android.os.Bundle;

import jp.oblato.android.push.entity.PushMessageType;

/**
 * GCMのメッセージを受信するリスナーです.
 */
public class GcmMessageListenerService extends com.google.android.gms.gcm.GcmListenerService {

    /**
     * GCMからの通知を受け取ります。
     *
     * @param from 送信者のスコープ
     * @param bundle 受取ったBundle
     */
    @Override
    public final void onMessageReceived(final String from, final Bundle bundle) {
        super.onMessageReceived(from, bundle);
        PushMessageType type = PushMessageType.fromType(bundle.getString("type"));
        new StringBuilder("push received: message_type=").append(type.toString());
        // The Intent only carries the received key/value pairs, so handlers read the same extras
        // whatever the message type.
        Intent baseIntent = new Intent();
        baseIntent.putExtras(bundle);
        type.getHandler().handle(this, baseIntent);
    }
}
