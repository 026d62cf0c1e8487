/*
 * Keeps one lazily created Handler on the main looper for all callers.
 */
package jp.co.oblato.android.commons.os;

import android.os.Handler;
import android.os.Looper;

/**
 * メインスレッドへ処理を渡すための共有の {@link Handler} を提供する。
 */
public final class MixiCustomTabsHelper {

    private static Handler sHandler;

    private MixiCustomTabsHelper() {
    }

    /**
     * @return メインスレッドの Handler。初回呼び出し時に作る
     */
    public static synchronized Handler getHandler() {
        // The method is synchronized, so concurrent first calls create only one Handler.
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
