package fensator.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a WebViewBridge: a page that starts on a host the bridge does not allow is
 * reported to the bridge's security resolver.
 */
public class FensatorWebViewClient extends WebViewClient {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (view instanceof WebViewBridge && !((WebViewBridge) view).isAllowedUrl(url)) {
            ((WebViewBridge) view).reportSecurityError(url);
        }
    }
}
