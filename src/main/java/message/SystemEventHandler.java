/*
 * Push handler for system events. It reads the "event" extra and logs the receipt, then passes the
 * same context and intent to the handler of the SystemEvent that the name resolves to.
 */
package message;

import android.content.Context;
import android.content.Intent;

import jp.oblato.android.push.PushNotifyLogService;
import jp.oblato.android.push.entity.SystemEvent;

/**
 * システムイベントのプッシュを処理する。受信を記録してから、"event" のイベントのハンドラに渡す。
 */
public class SystemEventHandler implements PushMessageHandler {

    @Override
    public final void handle(final Context context, final Intent intent) {
        final String event = intent.getStringExtra("event");
        // Logging comes before dispatch, so the receipt is recorded even if the event's handler
        // throws.
        PushNotifyLogService.log(context, PushNotifyLogService.LogMethod.Receive, intent);
        // SystemEvent matches by prefix, so "member.link.create" goes to MEMBER_LINK.
        SystemEvent.fromEventName(event).getEventHandler().handle(context, intent);
    }
}
