/*
 * Keeps process-wide static state: the application context given at start-up and the device's
 * ANDROID_ID, read lazily from secure settings. The HTTP client and User-Agent come from
 * FixedHttpClient. init must run before getDeviceId can read the ID on its own.
 */
package device;

import android.content.Context;
import android.provider.Settings;

import fensator.commons.http.FixedHttpClient;

import okhttp3.OkHttpClient;

/**
 * 端末の情報と、通信に使うHTTPクライアントを提供します。
 */
public final class DeviceInfo {

    private static Context sContext;
    private static String sDeviceId;

    private DeviceInfo() {
    }

    /**
     * アプリ起動時に一度呼ぶ。
     */
    public static void init(final Context context) {
        // Keeps the application context so the static field does not hold on to the caller's
        // Activity.
        sContext = context.getApplicationContext();
        FixedHttpClient.setApplicationContext(sContext);
    }

    /**
     * 端末IDを読み直す。
     */
    public static void refresh(final Context context) {
        sDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return 端末ID。init/refresh前はnull
     */
    public static String getDeviceId() {
        // Reads the ID on first use once init has stored a context; without init or refresh it
        // stays null.
        if (sDeviceId == null && sContext != null) {
            refresh(sContext);
        }
        return sDeviceId;
    }

    /**
     * @return 共有のHTTPクライアント
     */
    public static OkHttpClient getHttpClient() {
        return FixedHttpClient.getInstance();
    }

    /**
     * @return 画像などの取得で送る User-Agent。未設定の場合はnull
     */
    public static String getRequestHeader() {
        return FixedHttpClient.getUserAgentString();
    }
}
