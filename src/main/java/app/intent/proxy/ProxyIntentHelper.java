/*
 * Forwards an incoming intent. A PendingIntent in the proxy_intent extra is sent. Otherwise the
 * proxy_uri string extra is passed to WebIntentUtils.openUrl with the helper's context, but only
 * for http or https. A null intent, no usable extra or any other scheme does nothing.
 */
package app.intent.proxy;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import app.compare.ObjectUtils;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.util.WebIntentUtils;

/**
 * Intentに含まれるPendingIntent、またはhttp(s)のURIを処理するためのヘルパー.
 */
public class ProxyIntentHelper extends ContextHelper {

    public final void sendProxyIntent(final Intent proxyIntent) {
        if (proxyIntent == null) {
            return;
        }
        PendingIntent pendingIntent = null;
        try {
            // A failed read, such as an extra of another type, is treated as no PendingIntent, so
            // the URI path is tried instead.
            pendingIntent = proxyIntent.getParcelableExtra("proxy_intent");
        } catch (Exception e) {
            // 取得に失敗したら無視
        }
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e1) {
                Log.e("a", "Sending pendingIntent failed");
            }
            // Returns even when sending was cancelled, so the URI extra is never used once a
            // PendingIntent was found.
            return;
        }
        final String proxyUriExtra = proxyIntent.getStringExtra("proxy_uri");
        // A missing extra leaves proxyUri and scheme null, which the check below rejects.
        final Uri proxyUri = proxyUriExtra == null ? null : Uri.parse(proxyUriExtra);
        final String scheme = proxyUri != null ? proxyUri.getScheme() : null;
        if (proxyUri != null && (ObjectUtils.equalsNullSafe(scheme, "http") || ObjectUtils.equalsNullSafe(scheme, "https"))) {
            WebIntentUtils.openUrl(this.getContext(), proxyUri, null);
        }
    }
}
