/*
 * Runnable that, when run, reports a PaymentException with code 7, the message "In-apps
 * BillingError" and the stored detail to the observer's listener through onError.
 */
package jp.oblato.android.sdk.payment.billing;

import jp.oblato.android.sdk.exception.PaymentException;

class GoogleBillingPurchaseObserver$1 implements Runnable {
    final BillingPurchaseObserver observer;
    final String detail;

    GoogleBillingPurchaseObserver$1(BillingPurchaseObserver observer, String detail) {
        this.observer = observer;
        this.detail = detail;
    }

    @Override
    public void run() {
        this.observer.listener.onError(new PaymentException(7, "In-apps BillingError", this.detail));
    }
}
