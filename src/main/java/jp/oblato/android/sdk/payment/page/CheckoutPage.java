package jp.oblato.android.sdk.payment.page;

import android.webkit.WebView;

import jp.oblato.android.sdk.api.payment.PaymentApi;

/**
 * ポイントでの購入確認ページです。 決済用ホストのページを読み込みます。
 */
public class CheckoutPage extends PaymentPage {
    public final PaymentApi.PurchaseDetail detail;

    public CheckoutPage(PaymentApi.PurchaseDetail detail) {
        this.detail = detail;
    }

    @Override
    public void show(WebView webview) {
        webview.loadUrl(detail.url);
    }
}
