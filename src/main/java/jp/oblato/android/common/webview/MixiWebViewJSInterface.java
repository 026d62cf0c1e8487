/*
 * Exposes one JavaScript-callable method, close(), which finishes the FragmentActivity given at
 * construction.
 */
package jp.oblato.android.common.webview;

import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

public class MixiWebViewJSInterface {
    private final FragmentActivity activity;

    public MixiWebViewJSInterface(FragmentActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }
}
