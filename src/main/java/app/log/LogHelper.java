package app.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import jp.oblato.android.push.PushNotifyLogService;
import roboguice.inject.ContextSingleton;

/**
 * Records what the user does on a screen opened from a push notification. The screen's launch
 * intent carries the notification's "push_id", "event" and "resource_id"; a screen not opened from a
 * notification (no push_id) records nothing.
 */
@ContextSingleton
public class LogHelper {

    private final Context context;

    @Inject
    public LogHelper(final Context context) {
        this.context = context;
    }

    /**
     * @param method   記録の種類
     * @param reaction 開いた先での操作 ("feedback", "comment" など)
     */
    public final void log(final PushNotifyLogService.LogMethod method, final String reaction) {
        log(method, reaction, ((Activity) context).getIntent());
    }

    private void log(final PushNotifyLogService.LogMethod method, final String reaction,
                     final Intent source) {
        if (source == null || source.getStringExtra("push_id") == null) {
            return;
        }
        final Intent intent = new Intent(context, PushNotifyLogService.class);
        intent.putExtra("action", method.name())
                .putExtra("event", source.getStringExtra("event"))
                .putExtra("push_id", source.getStringExtra("push_id"))
                .putExtra("resource_id", source.getStringExtra("resource_id"))
                .putExtra("reaction", reaction);
        context.startService(intent);
    }

    /**
     * 通知から開かれた画面なら、開いたことを記録する。
     *
     * @param intent 画面を開いた intent
     */
    public final void handleIntent(final Intent intent) {
        if (intent == null || intent.getStringExtra("push_id") == null) {
            return;
        }
        log(PushNotifyLogService.LogMethod.Open, null, intent);
    }
}
