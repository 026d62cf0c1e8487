/*
 * Posts and cancels Runnables on a Handler bound to the main Looper, so scheduled tasks run on the
 * main thread.
 */
package androidx.work.impl;

import android.os.Handler;
import android.os.Looper;

public class e_2 {
    private final Handler a = androidx.core.os.g_2.a(Looper.getMainLooper());

    public final void a(Runnable runnable) {
        this.a.removeCallbacks(runnable);
    }

    public final void b(Runnable runnable, long delayMillis) {
        this.a.postDelayed(runnable, delayMillis);
    }
}
