/*
 * Accepts any push and ignores it, so a push of an unhandled type causes no notification, sync or
 * error.
 */
package handler;

import android.content.Context;
import android.content.Intent;

import app.push.handler.PushHandler;

/**
 * 未定義の通知タイプ用のハンドラ。何もしない。
 */
public class UnknownHandler implements PushHandler {

    @Override
    public final void handle(final Context context, final Intent intent) {
        // No Op
    }
}
