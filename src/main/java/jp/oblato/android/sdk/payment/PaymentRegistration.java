package jp.oblato.android.sdk.payment;

/**
 * 登録された支払い情報です。
 */
public class PaymentRegistration {
    public final String paymentId;

    public PaymentRegistration(String paymentId) {
        this.paymentId = paymentId;
    }
}
