// Stand-in for Fabric (old Crashlytics host, not served): only the members this app calls; starts no kits, sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Remembers that with() was called, so the app's "initialized?" checks pass and its logging calls
 * run (they only write to the log).
 */
public final class Fabric {

    private static volatile boolean initialized;

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
