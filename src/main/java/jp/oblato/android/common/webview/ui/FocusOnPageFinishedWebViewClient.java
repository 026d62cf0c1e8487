/*
 * Web view client that, after the base page-finished handling, moves input focus into the loaded
 * view.
 */
package jp.oblato.android.common.webview.ui;

import android.webkit.WebView;

import fensator.webview.FensatorWebViewClient;

public class FocusOnPageFinishedWebViewClient extends FensatorWebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 130 is View.FOCUS_DOWN, so focus is requested as if moving down into the view.
        view.requestFocus(130);
    }
}
