package jp.co.oblato.android.commons.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Holds the toast arguments so the toast can be shown later by whatever thread runs this Runnable;
 * that thread needs a Looper.
 */
final class ToastUtils$1 implements Runnable {
    final int duration;
    final String message;
    final Context context;

    ToastUtils$1(Context context, String message, int duration)
    {
        this.context = context;
        this.message = message;
        this.duration = duration;
        return;
    }

    @Override
    public final void run()
    {
        Toast.makeText(this.context, this.message, this.duration).show();
        return;
    }
}
