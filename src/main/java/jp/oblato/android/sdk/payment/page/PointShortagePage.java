package jp.oblato.android.sdk.payment.page;

import jp.oblato.android.sdk.api.payment.PaymentApi;

/**
 * ポイントが足りない場合の、 支払い方法の選択ページです。
 */
public class PointShortagePage extends HtmlPage {
    public final PaymentApi.PurchaseDetail detail;

    public PointShortagePage(String html, PaymentApi.PurchaseDetail detail) {
        super(html);
        this.detail = detail;
    }
}
