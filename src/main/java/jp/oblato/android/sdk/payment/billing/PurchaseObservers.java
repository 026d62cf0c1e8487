package jp.oblato.android.sdk.payment.billing;

/**
 * 購入状態の変化を受ける observer を登録します。 登録できるのは一つだけです。
 */
public final class PurchaseObservers {

    private PurchaseObservers() {
    }

    public static void register(final GoogleBillingPurchaseObserver observer) {
        ViewBbsCommentManager.purchaseObserver = observer;
    }

    public static void unregister() {
        ViewBbsCommentManager.purchaseObserver = null;
    }
}
