/*
 * Receives broadcasts and passes the whole Intent to PlatformApiBinder.platformApi.dispatch only
 * when the action equals the notify action string. Any other action, including a null action, is
 * ignored.
 */
package jp.oblato.android.platform.api.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.platform.binding.PlatformApiBinder;

@Deprecated
public class PlatformApiClientBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("jp.oblato.android.platform.api.internal.Notification.NOTIFY".equals(action)) {
            PlatformApiBinder.platformApi.dispatch(intent);
        }
    }

}
