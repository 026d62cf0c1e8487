/*
 * Logs each StrictMode VM-policy violation under the session's tag and also records it as a
 * non-fatal exception in Crashlytics.
 */
package jp.oblato.android;

import android.os.StrictMode;
import android.os.strictmode.Violation;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

final class VmViolationListener implements StrictMode.OnVmViolationListener {
    public void onVmViolation(Violation v) {
        Log.e(MixiSession.TAG, "onVmViolation: ", v);
        FirebaseCrashlytics.getInstance().recordException(v);
    }
}
