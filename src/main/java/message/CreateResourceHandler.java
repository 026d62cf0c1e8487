package message;

import android.content.Context;
import android.content.Intent;

import jp.oblato.android.push.PushNotifyLogService;
import jp.oblato.android.push.entity.CreateResourceEvent;

/**
 * リソース作成のプッシュを処理する。受信を記録してから、"event" のイベントのハンドラに渡す。
 */
public class CreateResourceHandler implements PushMessageHandler {

    @Override
    public final void handle(final Context context, final Intent intent) {
        final String event = intent.getStringExtra("event");
        PushNotifyLogService.log(context, PushNotifyLogService.LogMethod.Receive, intent);
        // An unknown or missing event name gives UNKNOWN, whose handler does nothing.
        CreateResourceEvent.fromEventName(event).getEventHandler().handle(context, intent);
    }
}
