/*
 * Reports whether the device has a network it can use right now, by asking the system
 * ConnectivityManager for the active network and checking that it is connected.
 */
package jp.oblato.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ネットワークの状態.
 */
public final class NetworkUtils {

    private NetworkUtils() {
        // do nothing
    }

    /**
     * @return 通信できるネットワークがある場合 true. ネットワークが無い場合は false
     */
    public static boolean isConnected(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as having no network, not as an error.
        if (manager == null) {
            return false;
        }
        final NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network.
        return info != null && info.isConnected();
    }
}
