/*
 * Resolves security exceptions raised by the WebView bridge: loading stops first, then the
 * offending URL is opened outside the app's WebView when the fragment is still attached and the
 * URL is not internal.
 */
package jp.oblato.android.common.webview.ui;

import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import fensator.commons.exception.SecurityRuntimeException;
import fensator.webview.WebViewBridge;

/**
 * Handles security exceptions reported by the web view bridge.
 */
public final class WebViewSecurityErrorHandler implements WebViewBridge.SecurityRuntimeExceptionResolver {
    public final AbsMixiWebViewFragment fragment;

    public WebViewSecurityErrorHandler(final AbsMixiWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void resolve(final SecurityRuntimeException e) {
        final WebView view = fragment.getWebViewBridge();
        if (view != null) {
            view.stopLoading();
        }
        final FragmentActivity activity = fragment.getActivity();
        String url = e.getUrl();
        // Without an activity or a URL only the stop happens, and internal URLs are not reopened.
        if (activity != null && url != null) {
            if (!fragment.isInternalUri(Uri.parse(url))) {
                fragment.openExternalUri(Uri.parse(url));
            }
        }
    }
}
