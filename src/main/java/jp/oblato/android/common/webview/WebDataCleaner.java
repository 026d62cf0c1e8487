/*
 * Clears web view state for the app. clearWebCache empties the WebView resource cache, including
 * disk files, and deletes all web storage, while clearCookies removes every cookie.
 */
package jp.oblato.android.common.webview;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import jp.oblato.android.common.helper.ContextHelper;

public class WebDataCleaner extends ContextHelper {

    public WebDataCleaner() {
    }

    public final void clearWebCache() {
        // A throwaway WebView is created only to call clearCache on it, and it is destroyed right
        // after.
        WebView webView = new WebView(getContext2());
        webView.clearCache(true);
        webView.destroy();
        WebStorage.getInstance().deleteAllData();
    }

    public final void clearCookies() {
        CookieSyncManager.createInstance(getContext2());
        CookieManager.getInstance().removeAllCookie();
    }
}
