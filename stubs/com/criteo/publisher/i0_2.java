// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher;

import android.util.Log;

/**
 * A Runnable whose work, a(), may throw: whatever it throws is logged, not passed on.
 */
public abstract class i0_2 implements Runnable {

    public abstract void a() throws Throwable;

    @Override
    public final void run() {
        try {
            a();
        } catch (Throwable t) {
            Log.w("Criteo", "task failed", t);
        }
    }
}
