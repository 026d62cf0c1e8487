package jp.co.oblato.android.commons.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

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
        handler.post(new ShowToastTask(context, context.getString(resId), duration));
    }

    /**
     * Holds the toast arguments so the toast can be shown later by whatever thread runs this Runnable;
     * that thread needs a Looper.
     */
    static final class ShowToastTask implements Runnable {
        final int duration;
        final String message;
        final Context context;

        ShowToastTask(Context context, String message, int duration)
        {
            this.context = context;
            this.message = message;
            this.duration = duration;
        }

        @Override
        public final void run()
        {
            Toast.makeText(this.context, this.message, this.duration).show();
        }
    }
}
