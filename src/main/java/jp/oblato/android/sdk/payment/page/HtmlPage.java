package jp.oblato.android.sdk.payment.page;

import android.webkit.WebView;

import jp.oblato.android.sdk.payment.PaymentConsts;

/**
 * API から取得した HTML をそのまま表示するページです。
 */
abstract class HtmlPage extends PaymentPage {
    final String html;

    HtmlPage(String html) {
        this.html = html;
    }

    @Override
    public void show(WebView webview) {
        webview.loadDataWithBaseURL(PaymentConsts.BASE_URL, html, "text/html", "UTF-8", null);
    }
}
