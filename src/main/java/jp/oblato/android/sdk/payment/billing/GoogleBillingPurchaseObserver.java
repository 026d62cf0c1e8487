package jp.oblato.android.sdk.payment.billing;

import jp.oblato.android.sdk.payment.PaymentActivity;

/**
 * Google Play の課金サービスが使う observer です。 エラーは GoogleBillingPurchaseObserver$1 で
 * activity の UI スレッドに渡します。
 */
public class GoogleBillingPurchaseObserver extends BillingPurchaseObserver {

    public GoogleBillingPurchaseObserver(final PaymentActivity activity) {
        super(activity);
    }
}
