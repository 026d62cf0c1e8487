package jp.oblato.android.sdk.payment.billing;

import jp.oblato.android.sdk.exception.PaymentException;
import jp.oblato.android.sdk.payment.PaymentActivity;

/**
 * 支払い画面に課金サービスの結果を伝えます。 エラーは listener に渡します。
 */
public class BillingPurchaseObserver {

    /**
     * 課金エラーの受け手です。
     */
    public interface Listener {
        void onError(PaymentException exception);
    }

    public final PaymentActivity activity;
    public final Listener listener;

    public BillingPurchaseObserver(final PaymentActivity activity) {
        this.activity = activity;
        // エラーはダイアログで表示します。
        this.listener = activity::showError;
    }
}
