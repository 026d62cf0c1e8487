package jp.oblato.android.sdk.payment.page;

import android.webkit.WebView;

/**
 * 支払いフローで WebView に表示するページです。
 */
public abstract class PaymentPage {
    public abstract void show(WebView webview);
}
