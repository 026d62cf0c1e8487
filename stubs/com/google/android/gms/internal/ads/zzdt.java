// Stand-in for an internal logging helper of the Google Mobile Ads SDK (not served at a fitting version): zzf(tag, message) writes a debug log line.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzdt {

    private zzdt() {
    }

    public static void zzf(String tag, String message) {
        Log.d(tag, message);
    }
}
