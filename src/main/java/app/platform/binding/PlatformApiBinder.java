/*
 * Binds to the platform API service in the session's own package, keeping the ServiceConnection in
 * a static field as the only guard against binding twice. If building or issuing the bind throws,
 * the connection is reset so a later call can retry, and the market URI is opened instead.
 */
package app.platform.binding;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;

import java.util.Objects;

import jp.oblato.android.MixiSession;
import jp.oblato.android.platform.api.internal.FeedbackEventDispatcher;
import jp.oblato.android.platform.api.internal.LegacyPlaceholderOne;
import jp.oblato.android.platform.api.internal.LegacyPlaceholderTwo;

/**
 * PlatformService への接続を管理します.
 * <p>このクラスは廃止予定です。</p>
 */
@Deprecated
public class PlatformApiBinder {

    /**
     * Single dispatcher instance created when the class loads and shared through this public
     * static field.
     */
    public static final FeedbackEventDispatcher platformApi = new FeedbackEventDispatcher();

    private static ServiceConnection connection;

    static {
        new LegacyPlaceholderOne();
        new LegacyPlaceholderTwo();
    }

    public static void bindPlatformService(MixiSession session) {
        if (connection != null) {
            return;
        }

        connection = new PlatformServiceConnection();
        try {
            Intent intent = new Intent("jp.oblato.android.platform.api.internal.IPlatformApiService.BIND");
            intent.setPackage(session.getPackageName());
            // When no service resolves, nothing is bound but connection stays set, so later calls
            // return at the null check above.
            if (session.getPackageManager().resolveService(intent, 0) != null) {
                session.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            Objects.toString(e.getMessage(), "");

            connection = null;

            // gotomarket mixi
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=jp.oblato"));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the starting context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            session.startActivity(intent);
        }
    }


}
