/*
 * One action handler that PlatformApiBroadcastReceiver looks up by key and calls with the
 * broadcast's context and intent.
 */
package jp.oblato.android.platform;

import android.content.Context;
import android.content.Intent;

public interface IntentDelegate {

    void handle(Context context, Intent intent);
}
