package jp.co.oblato.android.commons.widget;

import android.content.Context;
import android.os.Handler;

/**
 * Shows a toast from any thread: the toast is posted to the given handler, so it appears on that
 * handler's thread (the main thread for a handler made there).
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /**
     * The text is resolved now, on the calling thread; only showing it is posted.
     */
    public static void show(final Context context, final int resId, final int duration, final Handler handler) {
        handler.post(new ToastUtils$1(context, context.getString(resId), duration));
    }
}
