/*
 * Hands out the shared OkHttpClient by reflectively calling the static
 * FixedHttpClient.getInstance; any lookup, access, invocation or cast failure is logged and yields
 * null instead of throwing.
 */
package app.http;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Objects;

import okhttp3.OkHttpClient;

import fensator.commons.http.FixedHttpClient;

public class CommonHttpClient {
    public static OkHttpClient getHttpClient() {
        // FixedHttpClient.getInstance() is looked up and called reflectively
        try {
            Method getInstanceMethod = FixedHttpClient.class.getMethod("getInstance");
            return (OkHttpClient) getInstanceMethod.invoke(null);
        } catch (Exception ex) {
            // Objects.toString substitutes an empty string when the exception carries no message.
            Log.e("CommonHttpClient", Objects.toString(ex.getMessage(), ""), ex);
            return null;
        }
    }

}
