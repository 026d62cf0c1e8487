package upgrade;

import android.content.Context;

import app.inject.RoboInjectors;
import jp.oblato.android.push.PushServiceManager;

/**
 * アップデート後のサービスの再設定。
 */
public final class ServiceInitializer {

    private ServiceInitializer() {
    }

    /**
     * Registers for push again, so the push server learns the new client version.
     */
    public static void onVersionUpgraded(Context context, String lastVersionName, String currentVersionName) {
        RoboInjectors.getScopedInjector(context.getApplicationContext())
                .getInstance(PushServiceManager.class)
                .startRegistrationService(false, null);
    }
}
