/*
 * Reacts to InstanceID token refresh callbacks by starting GcmRegistrationIntentService through an
 * explicit Intent to this app.
 */
package jp.oblato.android.push;

import android.content.Intent;

/**
 * GCMのトークンリフレッシュのリスナーです.
 */
public class GcmTokenRefreshService extends com.google.android.gms.iid.InstanceIDListenerService {

    /**
     * InstanceIDのTokenがリフレッシュされた場合,再登録が必要になるので登録処理を行います.
     */
    @Override
    public final void onTokenRefresh() {
        super.onTokenRefresh();
        startService(new Intent(this, GcmRegistrationIntentService.class));
    }
}
