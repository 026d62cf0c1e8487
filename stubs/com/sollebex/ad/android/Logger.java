// Stand-in for the SolleBex ad SDK (not served): a helper of the tree's WebPageActivity, only the members it calls; tracks and reports nothing.
package com.sollebex.ad.android;

import android.util.Log;

final class Logger {

    private Logger() {
    }

    /** priority is an android.util.Log level. */
    static void log(int priority, String message, Throwable throwable) {
        Log.println(priority, "SolleBex", message + '\n' + Log.getStackTraceString(throwable));
    }
}
