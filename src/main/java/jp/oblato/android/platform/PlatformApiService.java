/*
 * Exposes an IPlatformApiService binder that tells bound clients whether a session exists and
 * which version code the app has. One stub instance is created per service and returned for every
 * bind, whatever the intent.
 */
package jp.oblato.android.platform;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import badge.AppBadgeHelper;
import jp.oblato.android.platform.api.internal.IPlatformApiService;
import jp.oblato.android.util.SessionUtil;

public class PlatformApiService extends Service {

    private final IPlatformApiService.Stub binder = new IPlatformApiService.Stub() {

        @Override
        public final boolean isAvailable() {
            // SessionUtil is asked again on each call, so the answer reflects the session at the
            // time of the call.
            return SessionUtil.hasSession(PlatformApiService.this);
        }

        @Override
        public final int getApiVersion() {
            // the API version is the app's version code
            int versionCode = AppBadgeHelper.getVersionCode(PlatformApiService.this);
            return versionCode;
        }

    };

    @Override
    public final IBinder onBind(final Intent intent) {
        return binder;
    }

}
