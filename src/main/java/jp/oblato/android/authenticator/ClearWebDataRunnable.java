/*
 * Clears WebView data. It builds a temporary WebView from the WebViewDataManager's context to
 * clear the cache, disk files included. It then deletes all Web Storage data through the shared
 * WebStorage instance.
 */
package jp.oblato.android.authenticator;

import android.webkit.WebStorage;
import android.webkit.WebView;

import jp.oblato.android.common.helper.WebViewDataManager;

public class ClearWebDataRunnable implements Runnable {

    final ScrollAnimationHelper helper;

    public ClearWebDataRunnable(ScrollAnimationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        WebViewDataManager manager = helper.mWebViewDataManager;
        WebView webView = new WebView(manager.mContext);
        webView.clearCache(true);
        WebStorage webStorage = WebStorage.getInstance();
        webStorage.deleteAllData();
    }
}
