/*
 * Declares one accessor through which an object hands out its WebViewBridge.
 */
package jp.oblato.android.common.webview.ui;

import fensator.webview.WebViewBridge;

public interface WebViewBridgeProvider {
    WebViewBridge getWebViewBridge2();
}
