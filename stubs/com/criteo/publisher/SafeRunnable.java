// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher;

import android.util.Log;

/**
 * A Runnable whose work, runSafely(), may throw: whatever it throws is logged, not passed on.
 */
public abstract class SafeRunnable implements Runnable {

    public abstract void runSafely() throws Throwable;

    @Override
    public final void run() {
        try {
            runSafely();
        } catch (Throwable t) {
            Log.w("Criteo", "task failed", t);
        }
    }
}
