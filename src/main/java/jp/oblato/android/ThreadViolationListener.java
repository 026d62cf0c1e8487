/*
 * Logs each StrictMode thread-policy violation under the session's tag at error level, without
 * recording it elsewhere.
 */
package jp.oblato.android;

import android.os.StrictMode;
import android.os.strictmode.Violation;
import android.util.Log;

final class ThreadViolationListener implements StrictMode.OnThreadViolationListener {
    public void onThreadViolation(Violation v) {
        Log.e(MixiSession.TAG, "onThreadViolation: ", v);
    }
}
