/*
 * Push handler for message types it does not recognize; it ignores the context and intent it
 * receives.
 */
package message;

import android.content.Context;
import android.content.Intent;

/**
 * 未定義のメッセージタイプ用のハンドラ。何もしない。
 */
public class UnknownMessageHandler implements PushMessageHandler {

    @Override
    public final void handle(final Context context, final Intent intent) {
        // No Op
    }
}
